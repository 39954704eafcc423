/*
 * Follows a tapped user photo from the picker into the powder room and back to the picker's recent
 * row. It writes a real 200 by 200 red JPEG, lists it as the only media store row and taps its
 * tile. It then polls until the powder room is started in place of the picker. Next it builds the
 * powder room from that intent and opens a second picker with the first picker's intent, expecting
 * the photo at the head of additionalItems. The steps must stay in this order, since the second
 * picker lists only what the earlier ones used.
 */
package com.zenmerex.moxie.gallery.view;

import static com.zenmerex.moxie.MainLooper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.zenmerex.moxie.TestServer;
import com.zenmerex.moxie.fusion.view.PowderRoomActivity;
import com.zenmerex.moxie.gallery.adapter.AlbumMediaAdapter;
import com.zenmerex.moxie.gallery.presenter.PhotoLoaderPresenterTest;
import com.zenmerex.pep.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The makeup user-photo picker: a tapped photo is uploaded and opens the powder room in place of the picker; the picker then lists it as recently used. */
@RunWith(RobolectricTestRunner.class)
public class SelectMakeupUserImgGalleryActivityTest {

    @Test
    public void tappedPhotoOpensThePowderRoomAndIsThenRecentlyUsed() throws Exception {
        // The tapped photo is uploaded, so a local test server has to be running first.
        TestServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File photo = new File(app.getCacheDir(), "me.jpg");
        // A real 200 by 200 JPEG rather than placeholder bytes, so the photo can be decoded; its
        // length fills the SIZE column.
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        PhotoLoaderPresenterTest.ROWS.clear();
        // _ID, DATA, SIZE, WIDTH, HEIGHT, BUCKET_ID, BUCKET_DISPLAY_NAME, DATE_ADDED, MIME_TYPE
        PhotoLoaderPresenterTest.ROWS.add(new Object[]{1, photo.getPath(), photo.length(), 200, 200, "cam", "Camera", 1L, "image/jpeg"});
        Robolectric.setupContentProvider(PhotoLoaderPresenterTest.MediaStoreProvider.class, MediaStore.AUTHORITY);

        Intent intent = SelectMakeupUserImgGalleryActivity.createIntent(app, null);
        SelectMakeupUserImgGalleryActivity activity =
                Robolectric.buildActivity(SelectMakeupUserImgGalleryActivity.class, intent).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recyclerview);
        // At least 2 items: the camera tile and the one photo.
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() >= 2, 15000);
        grid.measure(0, 0);
        // View holders exist only after layout, so the last tile can be found only after this
        // pass.
        grid.layout(0, 0, 1080, 1920);
        // The camera tile comes first; the photo is the last tile.
        int last = grid.getAdapter().getItemCount() - 1;
        grid.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.iv_image).performClick();

        ShadowActivity shadow = shadowOf(activity);
        Intent started = null;
        long end = System.currentTimeMillis() + 15000;
        // Polls every 20 ms for up to 15000 ms, idling the main looper, because the powder room is
        // started only after the upload; peek leaves the intent in the queue.
        while (started == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadow.peekNextStartedActivity();
        }
        // The class is compared by name, and the picker must already be finishing, since the
        // powder room replaces it.
        assertEquals("com.zenmerex.moxie.fusion.view.PowderRoomActivity", started.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // the editor loads the photo; the picker opened again lists it in its recent row
        Robolectric.buildActivity(PowderRoomActivity.class, started).setup();
        // Lets the powder room's posted work run before the picker is opened again.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView again = Robolectric.buildActivity(SelectMakeupUserImgGalleryActivity.class, intent).setup().get()
                .findViewById(R.id.recyclerview);
        // additionalItems is filled after setup, so the wait ends only once the recent row holds
        // something, up to 15000 ms.
        waitUntil(() -> again.getAdapter() != null && !((AlbumMediaAdapter) again.getAdapter()).additionalItems.isEmpty(), 15000);
        assertEquals(photo.getPath(), ((AlbumMediaAdapter) again.getAdapter()).additionalItems.get(0).displayObject());
    }
}
