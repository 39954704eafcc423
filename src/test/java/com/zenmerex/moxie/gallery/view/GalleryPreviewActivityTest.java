/*
 * Drives the preview screen under Robolectric from the fake media store to the confirm result. It
 * fills the shared static rows with three photos, two in the "cam" bucket and one in another, and
 * registers the fake provider. It then launches the preview on the second "cam" photo and waits
 * for the pager. Last, it reads the photo and position back through the Companion parse helpers.
 * The rows must be filled before the provider is registered and the activity built, because the
 * screen queries the provider once it is set up.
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

import androidx.recyclerview.widget.RecyclerView;

import com.zenmerex.moxie.gallery.entity.Photo;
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

/** Previewing: the album's photos page by page from the tapped one; confirm returns the photo shown. */
@RunWith(RobolectricTestRunner.class)
public class GalleryPreviewActivityTest {

    /**
     * Writes three placeholder bytes into the app cache so the row's DATA path names a real file,
     * and returns that absolute path, which later serves as the expected result path.
     */
    private static String photo(Application app, String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        return file.getAbsolutePath();
    }

    @Test
    public void confirmReturnsTheTappedPhotoOfTheAlbum() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Read access must be granted before the activity is built, since the screen loads the
        // media store during setup.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // ROWS is static and shared with the other gallery tests, so rows left by an earlier test
        // are cleared first.
        PhotoLoaderPresenterTest.ROWS.clear();
        // _ID, DATA, SIZE, WIDTH, HEIGHT, BUCKET_ID, BUCKET_DISPLAY_NAME, DATE_ADDED, MIME_TYPE
        PhotoLoaderPresenterTest.ROWS.add(new Object[]{1, photo(app, "a.jpg"), 3, 400, 300, "cam", "Camera", 3L, "image/jpeg"});
        PhotoLoaderPresenterTest.ROWS.add(new Object[]{2, photo(app, "b.jpg"), 3, 400, 300, "cam", "Camera", 2L, "image/jpeg"});
        // This row sits in the "Screenshots" bucket, so the "directory id" filter has to drop it;
        // the expected page count of 2 depends on that.
        PhotoLoaderPresenterTest.ROWS.add(new Object[]{3, photo(app, "c.jpg"), 3, 400, 300, "shot", "Screenshots", 1L, "image/jpeg"});
        Robolectric.setupContentProvider(PhotoLoaderPresenterTest.MediaStoreProvider.class, MediaStore.AUTHORITY);

        // Row 1 is b.jpg, the second "cam" photo: whether the pages follow insertion order or
        // newest DATE_ADDED first (3 before 2), it is page 1, which parsePosition must return at
        // the end.
        String tapped = (String) PhotoLoaderPresenterTest.ROWS.get(1)[1];
        Intent intent = new Intent(app, GalleryPreviewActivity.class)
                .putExtra("default item", new Photo(tapped))
                .putExtra("directory id", "cam")
                .putExtra("media type", 1);
        GalleryPreviewActivity activity = Robolectric.buildActivity(GalleryPreviewActivity.class, intent).setup().get();
        RecyclerView pages = activity.findViewById(R.id.rvPreview);
        // Polls for up to 10000 ms until the adapter exists and holds both pages, because the
        // photos arrive after setup() returns.
        waitUntil(() -> pages.getAdapter() != null && pages.getAdapter().getItemCount() >= 2, 10000);
        // Only the "cam" album is paged.
        assertEquals(2, pages.getAdapter().getItemCount());

        // Confirm finishes the screen and sets a result that is read straight from the shadow.
        activity.findViewById(R.id.btnConfirm).performClick();
        assertTrue(activity.isFinishing());
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        // The result must carry the tapped photo itself rather than page 0; its path is compared
        // with the DATA value of row 1.
        assertEquals(tapped, GalleryPreviewActivity.Companion.parseConfirmedPhoto(shadow.getResultCode(), result).getPath());
        assertEquals(1, GalleryPreviewActivity.Companion.parsePosition(shadow.getResultCode(), result));
    }
}
