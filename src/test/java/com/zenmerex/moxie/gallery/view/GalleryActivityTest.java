/*
 * Robolectric tests of GalleryActivity over the shared fake media store, which holds a 400x300
 * photo and a 120x80 photo. launchAndWaitForGrid waits for the asynchronous load and lays out the
 * grid so view holders exist. tap clicks an item's image and drains the main looper. The tests
 * check three things: a tap returns the picked photo, the small photo is refused, and with capture
 * on a camera tile shifts the first photo to the second column.
 */
package com.zenmerex.moxie.gallery.view;

import static com.zenmerex.moxie.MainLooper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmerex.moxie.gallery.model.LocalMediaItem;
import com.zenmerex.moxie.gallery.model.MediaItem;
import com.zenmerex.moxie.gallery.presenter.PhotoLoaderPresenterTest;
import com.zenmerex.pep.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The photo picker: the device's photos in a grid; a tap picks one, a photo under 100 px is refused. */
@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    private Application app;

    /**
     * Runs before each test. It grants storage access and refills the shared rows.
     */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        PhotoLoaderPresenterTest.ROWS.clear();
        // _ID, DATA, SIZE, WIDTH, HEIGHT, BUCKET_ID, BUCKET_DISPLAY_NAME, DATE_ADDED, MIME_TYPE
        PhotoLoaderPresenterTest.ROWS.add(new Object[]{1, photo("big.jpg"), 3, 400, 300, "cam", "Camera", 2L, "image/jpeg"});
        // The second row's height of 80 is below 100 px, which the refusal test relies on.
        PhotoLoaderPresenterTest.ROWS.add(new Object[]{2, photo("small.jpg"), 3, 120, 80, "cam", "Camera", 1L, "image/jpeg"});
        Robolectric.setupContentProvider(PhotoLoaderPresenterTest.MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    private String photo(String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        return file.getAbsolutePath();
    }

    /**
     * Waits until both rows are in the adapter, then measures and lays out the grid at 1080x1920.
     * Without this layout, findViewHolderForAdapterPosition would return null.
     */
    private RecyclerView launchAndWaitForGrid(GalleryActivity activity) throws Exception {
        RecyclerView grid = activity.findViewById(R.id.recyclerview);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() >= 2, 10000);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        return grid;
    }

    /**
     * Clicks the item's image view, then idles the main looper so that any finish and result it
     * triggers have happened before assertions.
     */
    private void tap(RecyclerView grid, int position) {
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsThePhotosAndTappingOneReturnsIt() throws Exception {
        Intent intent = GalleryActivity.newIntent(app, new GalleryActivity.GalleryParams());
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        RecyclerView grid = launchAndWaitForGrid(activity);

        assertEquals(2, grid.getAdapter().getItemCount());
        // With no album chosen, the title shows the all-images string.
        assertEquals(app.getString(R.string.android_gallery_all_image),
                ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());

        // Position 0 is big.jpg, because the provider returns rows in list order.
        tap(grid, 0);
        assertTrue(activity.isFinishing());
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // extractMediaItems turns the result code and intent back into media items, and exactly
        // one comes back for the single tap.
        List<MediaItem> picked = GalleryActivity.extractMediaItems(shadow.getResultCode(), shadow.getResultIntent());
        assertEquals(1, picked.size());
        assertEquals(PhotoLoaderPresenterTest.ROWS.get(0)[1], ((LocalMediaItem) picked.get(0)).getPhoto().getPath());
    }

    @Test
    public void aPhotoUnder100PixelsIsRefused() throws Exception {
        Intent intent = GalleryActivity.newIntent(app, new GalleryActivity.GalleryParams());
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        RecyclerView grid = launchAndWaitForGrid(activity);

        // Position 1 is small.jpg, 120x80, whose 80 px height is under 100, so the pick is refused
        // and the screen stays open.
        tap(grid, 1);
        assertFalse(activity.isFinishing());
    }

    /** With capture on, the camera tile takes one of the four columns and the first photo sits beside it. */
    @Test
    public void theCameraTileTakesOneColumn() throws Exception {
        GalleryActivity.GalleryParams params = new GalleryActivity.GalleryParams(
                1, null, 1, -1, 4, 0, 0, 0, null, null, true, true, -1, 1F);
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class, GalleryActivity.newIntent(app, params)).setup().get();
        RecyclerView grid = launchAndWaitForGrid(activity);

        // Three items: the camera tile plus the two photos.
        assertEquals(3, grid.getAdapter().getItemCount());
        GridLayoutManager.LayoutParams photo =
                (GridLayoutManager.LayoutParams) grid.findViewHolderForAdapterPosition(1).itemView.getLayoutParams();
        // Span index 1 means the first photo, at adapter position 1, sits in the second column,
        // right after the camera tile.
        assertEquals(1, photo.getSpanIndex());
    }
}
