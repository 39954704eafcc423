/*
 * Tests the 2D role picker against a local test server, each test signing in first; @After signs
 * out so the next test starts signed out. The open helper grants read access, registers the fake
 * media store, builds the screen and waits until its grid holds the given number of rows. The
 * first test taps the first server sample, which sits inside the grid's first row. The second
 * writes a real 300 by 400 PNG to the media store and runs the scan album while watching for
 * crashes. The third withholds read access and inspects the permission request.
 */
package com.zenmerex.moxie.gallery.view;

import static com.zenmerex.moxie.MainLooper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenmerex.moxie.Crashes;
import com.zenmerex.moxie.TestServer;
import com.zenmerex.moxie.TestSignIn;
import com.zenmerex.moxie.fusion.bean.ApiRoleProfile;
import com.zenmerex.moxie.gallery.adapter.AlbumMediaAdapter;
import com.zenmerex.moxie.gallery.presenter.PhotoLoaderPresenterTest;
import com.tellavo.permission.PermissionUtil;
import com.zenmerex.pep.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The 2D role picker: a tapped sample photo from the server is returned as the chosen role; the device's photos are scanned for a body. */
@RunWith(RobolectricTestRunner.class)
public class Select2DRoleGalleryActivityTest {

    @After
    public void signOut() {
        // Signing out resets the shared sign-in that each test sets up.
        TestSignIn.signOut();
    }

    @Test
    public void tappedSampleIsReturnedAsTheRole() throws Exception {
        // roles are kept per user: the screen is for a signed-in user
        TestSignIn.signIn(TestServer.start(), "13800000001");
        Application app = RuntimeEnvironment.getApplication();
        // No device photos, so the grid's only row is the server samples row; open waits for 1
        // row.
        PhotoLoaderPresenterTest.ROWS.clear();
        Select2DRoleGalleryActivity activity = open(app, 1);
        RecyclerView grid = activity.findViewById(R.id.recyclerview);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        // The server's samples are the row above the device's photos.
        RecyclerView samples = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rvAdditional);
        // The nested list needs its own measure and layout pass, at 1080 by 400, before its first
        // holder exists.
        samples.measure(0, 0);
        samples.layout(0, 0, 1080, 400);
        samples.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_image).performClick();
        // Waits up to 15000 ms after the tap for the screen to finish.
        waitUntil(activity::isFinishing, 15000);

        ShadowActivity shadow = shadowOf(activity);
        // The latest toast text is the assertion message, so a screen that failed to finish shows
        // what it told the user.
        assertTrue(ShadowToast.getTextOfLatestToast(), activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The chosen role is read back from the result intent through the static
        // getSelectedProfile.
        ApiRoleProfile role = Select2DRoleGalleryActivity.getSelectedProfile(shadow.getResultIntent());
        assertEquals("leaf.png", role.getGuid());
    }

    @Test
    public void devicePhotosAreListedAndScanned() throws Exception {
        TestSignIn.signIn(TestServer.start(), "13800000001");
        Application app = RuntimeEnvironment.getApplication();
        File photo = new File(app.getCacheDir(), "body.png");
        // A real image rather than placeholder bytes, so the body scan gets a decodable 300 by 400
        // PNG; its length fills the SIZE column.
        ImageIO.write(new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB), "png", photo);
        PhotoLoaderPresenterTest.ROWS.clear();
        // _ID, DATA, SIZE, WIDTH, HEIGHT, BUCKET_ID, BUCKET_DISPLAY_NAME, DATE_ADDED, MIME_TYPE
        PhotoLoaderPresenterTest.ROWS.add(new Object[]{1, photo.getPath(), photo.length(), 300, 400, "cam", "Camera", 1L, "image/png"});
        // The scan runs on its own thread: a crash there must fail the test.
        try (Crashes crashes = new Crashes()) {
            // Two rows: the samples row plus the one device photo.
            Select2DRoleGalleryActivity activity = open(app, 2);
            RecyclerView grid = activity.findViewById(R.id.recyclerview);
            AlbumMediaAdapter photos = (AlbumMediaAdapter) grid.getAdapter();
            // The photo is the first media item, and its item id is the file path.
            assertEquals(photo.getPath(), photos.mediaItems.get(0).itemId());
            // The scan's album shows its progress until the body scan of the photos has ended.
            activity.<TextView>findViewById(R.id.tvScan).performClick();
            // Tapping scan switches the grid to the album with id "recommend_bucket".
            assertEquals("recommend_bucket", activity.getCurrentDirId());
            View progress = activity.findViewById(R.id.pbLoading);
            // The wait also ends as soon as a crash is recorded, so a failing scan reports its
            // crash rather than timing out.
            waitUntil(() -> !crashes.isEmpty() || progress.getVisibility() == View.GONE, 10000);
            assertTrue(crashes.toString(), crashes.isEmpty());
            assertEquals(View.GONE, progress.getVisibility());
        }
    }

    /** Without read access to the photos, confirming the guide asks for read access, which the picker checks. */
    @Test
    public void confirmingTheGuideAsksForReadAccess() throws Exception {
        TestSignIn.signIn(TestServer.start(), "13800000001");
        Application app = RuntimeEnvironment.getApplication();
        // Only write access is granted, so read access is what the guide's confirm has to ask for.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Select2DRoleGalleryActivity activity = Robolectric.buildActivity(Select2DRoleGalleryActivity.class,
                Select2DRoleGalleryActivity.createIntent(app, null, null, null, false)).setup().get();
        // onConfirm is called directly in place of a tap on the guide's button.
        activity.onConfirm();

        Intent request = shadowOf(app).getNextStartedActivity();
        // Skips any other activities the app started until one carries a "request_permissions"
        // list.
        while (request != null && request.getParcelableArrayListExtra("request_permissions") == null) {
            request = shadowOf(app).getNextStartedActivity();
        }
        assertTrue(request != null);
        ArrayList<PermissionUtil.Permission> asked = request.getParcelableArrayListExtra("request_permissions");
        // The first permission asked for must be read access.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.get(0).getPermission());
    }

    /** Opens the picker on the media store's rows and waits until its grid holds the given number of rows. */
    private static Select2DRoleGalleryActivity open(Application app, int rows) throws InterruptedException {
        // Every screen opened here gets read access, so the grid can be filled from the media
        // store.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(PhotoLoaderPresenterTest.MediaStoreProvider.class, MediaStore.AUTHORITY);
        Select2DRoleGalleryActivity activity = Robolectric.buildActivity(Select2DRoleGalleryActivity.class,
                Select2DRoleGalleryActivity.createIntent(app, null, null, null, false)).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recyclerview);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() >= rows, 15000);
        return activity;
    }
}
