/*
 * Tests the gallery photo loader against a fake media store. A ContentProvider registered under
 * MediaStore.AUTHORITY serves the rows of the static ROWS list. Other test classes reuse ROWS and
 * this provider, and each of them clears the list and refills it before registering. The presenter
 * reports loaded photos to a MediaView stub that keeps the latest list. The test then checks the
 * album list and switches to a single album.
 */
package com.zenmerex.moxie.gallery.presenter;

import static com.zenmerex.moxie.MainLooper.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;

import app.gallery.data.PhotoDirectory;

import com.zenmerex.moxie.gallery.model.LocalMediaItem;
import com.zenmerex.moxie.gallery.model.MediaItem;

import gallery.view.MediaView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Albums and photos come from the device's media store; picking an album shows its photos. */
@RunWith(RobolectricTestRunner.class)
public class PhotoLoaderPresenterTest {

    /**
     * This list is shared across test classes and is read by MediaStoreProvider.query. Every test
     * must clear it before adding its own rows, or rows from an earlier test would leak in.
     */
    public static final List<Object[]> ROWS = new ArrayList<>();

    /** The media store of the device: three photos in two albums. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * The MatrixCursor takes its columns from the caller's projection. Each row array must
         * therefore have exactly as many values, in the same order, as the loader's projection
         * (the column order noted in the tests). Selection and sort order are ignored, so rows
         * come back in list order.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Queries whose Uri contains "thumbnails" get an empty cursor, so no thumbnail rows
            // are ever served.
            if (!uri.toString().contains("thumbnails")) {
                for (Object[] row : ROWS) cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Captures what the presenter shows. Each call replaces the list, even when append is true, so
     * shown always holds only the most recent batch.
     */
    static class ShownItems implements MediaView {
        List<MediaItem> shown;

        @Override
        public void showMediaItems(List<? extends MediaItem> mediaItems, boolean append) {
            shown = new ArrayList<>(mediaItems);
        }

        @Override
        public void setLoading(boolean loading) {
        }

        @Override
        public Context getContext() {
            return RuntimeEnvironment.getApplication();
        }

        @Override
        public void showToast(String content) {
        }
    }

    /**
     * Writes three bytes so the file exists and its length matches the SIZE value of 3 used in the
     * rows. The content is not a decodable image.
     */
    private static String photo(Context context, String name) throws Exception {
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        return file.getAbsolutePath();
    }

    @Test
    public void albumsOfTheMediaStoreAreListedAndShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Clears rows left behind by other tests that share this list.
        ROWS.clear();
        // _ID, DATA, SIZE, WIDTH, HEIGHT, BUCKET_ID, BUCKET_DISPLAY_NAME, DATE_ADDED, MIME_TYPE
        ROWS.add(new Object[]{1, photo(app, "a.jpg"), 3, 10, 10, "cam", "Camera", 3L, "image/jpeg"});
        // Rows are added newest first (DATE_ADDED 3, 2, 1) because the provider returns them in
        // insertion order.
        ROWS.add(new Object[]{2, photo(app, "b.jpg"), 3, 10, 10, "cam", "Camera", 2L, "image/jpeg"});
        ROWS.add(new Object[]{3, photo(app, "c.png"), 3, 10, 10, "shot", "Screenshots", 1L, "image/png"});
        // Registering under MediaStore.AUTHORITY routes the presenter's content-resolver queries
        // for media to MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShownItems view = new ShownItems();
        PhotoLoaderPresenter presenter = new PhotoLoaderPresenter(view, host.getLifecycle(), 1, null);

        // Loading is asynchronous, so the test waits until the view has received a non-empty list.
        waitUntil(() -> view.shown != null && !view.shown.isEmpty(), 10000);

        // "ALL" comes first and holds every photo, newest first; each bucket is an album.
        List<String> keys = new ArrayList<>();
        for (PhotoDirectory dir : presenter.getDirectories()) keys.add(dir.key);
        // The two "cam" rows share one album and the single "shot" row forms another.
        assertEquals(List.of("ALL", "cam", "shot"), keys);
        assertEquals(3, view.shown.size());
        // The first shown item is a.jpg, the row with the largest DATE_ADDED (3).
        assertEquals(ROWS.get(0)[1], ((LocalMediaItem) view.shown.get(0)).getPhoto().getPath());

        // Selecting the "shot" bucket is asserted without any waiting, so the reload must have
        // reached the view by the time this call returns.
        presenter.loadDirectories("shot");
        assertEquals(1, view.shown.size());
        assertEquals("Screenshots", presenter.getCurrentDirectory().name);
    }
}
