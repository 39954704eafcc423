/*
 * Robolectric tests of FusionGalleryActivity. The first test serves one real PNG through the
 * shared fake media store and taps it. It expects a MoxieLoading dialog to appear and be
 * dismissed, and then PowderRoomActivity to start with launch params. Those params must hold an
 * existing input file and the preselected ClipTarget. The second test records a compressed copy as
 * a recent source and expects it among the adapter's additional items. Both tests wrap the work in
 * Crashes so that a failure on a worker thread fails the test.
 */
package com.zenmerex.moxie.gallery.view;

import static com.zenmerex.moxie.MainLooper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.template.CompressedImageCache;
import app.editor.template.FusionSourceRepository;

import com.zenmerex.moxie.Crashes;
import com.zenmerex.moxie.TestServer;
import com.zenmerex.moxie.fusion.bean.ClipTarget;
import com.zenmerex.moxie.fusion.bean.PowderRoomLaunchParams;
import com.zenmerex.moxie.gallery.adapter.AlbumMediaAdapter;
import com.zenmerex.moxie.gallery.presenter.PhotoLoaderPresenterTest;
import com.zenmerex.moxie.widget.MoxieLoading;
import com.zenmerex.pep.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The fusion picker: a tapped photo is compressed and uploaded behind the loading dialog, then opens the editor of the make type with the preselected look. */
@RunWith(RobolectricTestRunner.class)
public class FusionGalleryActivityTest {

    @Test
    public void tappedPhotoOpensTheMakeupEditorWithTheLook() throws Exception {
        // Started because the pick is uploaded as part of opening the editor.
        TestServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File photo = new File(app.getCacheDir(), "face.png");
        // A real, decodable PNG is used because the picked photo is compressed before the editor
        // opens.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", photo);
        PhotoLoaderPresenterTest.ROWS.clear();
        // _ID, DATA, SIZE, WIDTH, HEIGHT, BUCKET_ID, BUCKET_DISPLAY_NAME, DATE_ADDED, MIME_TYPE
        PhotoLoaderPresenterTest.ROWS.add(new Object[]{1, photo.getPath(), photo.length(), 400, 300, "cam", "Camera", 1L, "image/png"});
        Robolectric.setupContentProvider(PhotoLoaderPresenterTest.MediaStoreProvider.class, MediaStore.AUTHORITY);
        // The pick runs on a worker thread: a crash there must fail the test.
        try (Crashes crashes = new Crashes()) {
            // The preselected look. Later it must equal the ClipTarget found in the launch params,
            // so the comparison uses equals on this object.
            ClipTarget look = new ClipTarget("card", 1, "clip", "c7", null, 1, 1, "Rose", "Rose", "up1002.jpg", null,
                    null, false, false, null, null, 0, 0, null, null, null, null, "", null, null, null, 0.8f, 0.5f, -1f);
            ArrayList<ClipTarget> looks = new ArrayList<>();
            looks.add(look);
            Intent intent = new Intent(app, FusionGalleryActivity.class)
                    .putExtra("gallery params", new GalleryActivity.GalleryParams())
                    .putExtra("make_type", 1)
                    .putExtra("init_options", looks);
            FusionGalleryActivity activity = Robolectric.buildActivity(FusionGalleryActivity.class, intent).setup().get();
            RecyclerView grid = activity.findViewById(R.id.recyclerview);
            waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() >= 1, 10000);
            grid.measure(0, 0);
            grid.layout(0, 0, 1080, 1920);
            // The photo is taken as the last adapter item and its image view is tapped.
            int last = grid.getAdapter().getItemCount() - 1;
            grid.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.iv_image).performClick();

            // The loop polls every 20 ms, idling the main looper each time. It stops once a dialog
            // has appeared and is no longer showing, once a crash is recorded, or after 10000 ms.
            // A null dialog keeps it polling, because the loading dialog may not have appeared
            // yet.
            Dialog loading = null;
            long end = System.currentTimeMillis() + 10000;
            while (System.currentTimeMillis() < end && crashes.isEmpty()
                    && (loading == null || loading.isShowing())) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
                loading = ShadowDialog.getLatestDialog();
            }
            // Crashes are checked first so that a worker-thread failure shows its own message
            // instead of a later assertion failure.
            assertTrue(crashes.toString(), crashes.isEmpty());
            assertTrue(loading instanceof MoxieLoading);
            assertFalse(loading.isShowing());
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals("com.zenmerex.moxie.fusion.view.PowderRoomActivity", started.getComponent().getClassName());
            PowderRoomLaunchParams params = started.getParcelableExtra("launch_params");
            // The editor's input is an existing file on disk.
            assertTrue(new File(params.getInputSrc().getUri().getPath()).isFile());
            assertEquals(look, params.getMakeupInitParams().getMakeupClip().getClipTarget());
            // The picker finishes itself once the editor is started.
            assertTrue(activity.isFinishing());
        }
    }

    /** A photo used before is listed under "Recently used"; the row is built on the loader's worker thread. */
    @Test
    public void aPhotoUsedBeforeIsListedAsRecentlyUsed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File photo = new File(app.getCacheDir(), "used.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
        // a pick is compressed for the editor, which records that file as used
        File used = CompressedImageCache.INSTANCE.getCompressedFile(photo.getPath(), 1280);
        // Records the compressed file under the same value 1 that the intent passes as
        // "make_type".
        FusionSourceRepository.INSTANCE.addRecentSource(1, used.getPath());
        try (Crashes crashes = new Crashes()) {
            Intent intent = new Intent(app, FusionGalleryActivity.class)
                    .putExtra("gallery params", new GalleryActivity.GalleryParams())
                    .putExtra("make_type", 1);
            RecyclerView grid = Robolectric.buildActivity(FusionGalleryActivity.class, intent).setup().get()
                    .findViewById(R.id.recyclerview);
            // && binds tighter than ||, so the wait ends on any crash, or once the adapter exists
            // and its additionalItems is non-empty.
            waitUntil(() -> !crashes.isEmpty() || grid.getAdapter() != null
                    && !((AlbumMediaAdapter) grid.getAdapter()).additionalItems.isEmpty(), 10000);
            assertTrue(crashes.toString(), crashes.isEmpty());
            // The recent row shows the compressed file's path, not the original photo's path.
            assertEquals(used.getPath(), ((AlbumMediaAdapter) grid.getAdapter()).additionalItems.get(0).displayObject());
        }
    }
}
