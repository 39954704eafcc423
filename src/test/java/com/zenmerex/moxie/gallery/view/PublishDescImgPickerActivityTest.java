/*
 * Walks the publish flow up to the image editor in @Before and leaves the editor's start intent,
 * the picker and its shadow in fields for both tests. It registers two "cam" photos and launches
 * the picker from a plain host activity through Companion.launch. It then builds the picker from
 * the exact intent that launch started, checks both photos and presses next, and polls until the
 * editor is started. The two tests differ only in the result they feed back through receiveResult
 * on that shared editor intent.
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

import androidx.recyclerview.widget.RecyclerView;

import com.zenmerex.moxie.gallery.entity.Photo;
import com.zenmerex.moxie.gallery.presenter.PhotoLoaderPresenterTest;
import com.zenmerex.pep.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The publish screen's description photos: the checked photos go through the image editor and its result is returned. */
@RunWith(RobolectricTestRunner.class)
public class PublishDescImgPickerActivityTest {

    /**
     * Held so that photo() can write into this application's cache directory.
     */
    private Application app;
    private PublishDescImgPickerActivity activity;
    private ShadowActivity shadow;
    /**
     * The intent that started ImageEditorActivity; it stays null if the editor was not started
     * within the 10000 ms poll, and the tests then fail at its first use.
     */
    private Intent editor;

    @Before
    public void pickTwoPhotos() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Both read and write access are granted, since the picker runs with both.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PhotoLoaderPresenterTest.ROWS.clear();
        // _ID, DATA, SIZE, WIDTH, HEIGHT, BUCKET_ID, BUCKET_DISPLAY_NAME, DATE_ADDED, MIME_TYPE
        PhotoLoaderPresenterTest.ROWS.add(new Object[]{1, photo("a.jpg"), 3, 400, 300, "cam", "Camera", 2L, "image/jpeg"});
        PhotoLoaderPresenterTest.ROWS.add(new Object[]{2, photo("b.jpg"), 3, 400, 300, "cam", "Camera", 1L, "image/jpeg"});
        Robolectric.setupContentProvider(PhotoLoaderPresenterTest.MediaStoreProvider.class, MediaStore.AUTHORITY);

        // A bare Activity stands in as the caller so that the startActivityForResult issued by
        // launch can be captured from its shadow.
        Activity publish = Robolectric.buildActivity(Activity.class).setup().get();
        PublishDescImgPickerActivity.Companion.launch(publish, 154, 5, false);
        Intent launched = shadowOf(publish).getNextStartedActivityForResult().intent;
        // The picker is built from the captured intent, so every extra that launch set reaches it
        // unchanged.
        activity = Robolectric.buildActivity(PublishDescImgPickerActivity.class, launched).setup().get();
        shadow = shadowOf(activity);

        RecyclerView grid = activity.findViewById(R.id.recyclerview);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() >= 2, 10000);
        grid.measure(0, 0);
        // The grid must be laid out before view holders, and so the image cells, exist.
        grid.layout(0, 0, 1080, 1920);
        for (int i = 0; i < 2; i++) {
            grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.iv_image).performClick();
            // Idling after each tap lets the selection update run before the next cell is clicked.
            shadowOf(Looper.getMainLooper()).idle();
        }
        activity.findViewById(R.id.tvNextStep).performClick();
        long end = System.currentTimeMillis() + 10000;
        // Polls every 20 ms, idling the main looper each time, because the editor is started only
        // after the picked photos have been processed; peek guards against taking from an empty
        // queue.
        while (editor == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            editor = shadow.peekNextStartedActivityForResult() == null ? null
                    : shadow.getNextStartedActivityForResult().intent;
        }
    }

    /**
     * Writes three placeholder bytes into the cache and returns the absolute path that the row's
     * DATA column holds.
     */
    private String photo(String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        return file.getAbsolutePath();
    }

    @Test
    public void checkedPhotosAreEditedAndTheEditedOnesReturned() {
        assertEquals(ImageEditorActivity.class.getName(), editor.getComponent().getClassName());
        // The checked photos are handed over under "select_result" in row order, so item 0 is
        // a.jpg.
        ArrayList<EditorItem> items = editor.getParcelableArrayListExtra("select_result");
        assertEquals(2, items.size());
        assertEquals(PhotoLoaderPresenterTest.ROWS.get(0)[1], items.get(0).getPhoto().getPath());
        // The picker asks the editor for no face detection on its crops.
        assertFalse(items.get(0).getCropConfig().getDetectFace());

        // The edited list holds only b.jpg, so a single returned photo shows the picker returns
        // the editor's result rather than its own two-photo selection.
        ArrayList<Photo> edited = new ArrayList<>();
        edited.add(new Photo((String) PhotoLoaderPresenterTest.ROWS.get(1)[1]));
        shadow.receiveResult(editor, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("edit_result", edited));

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        List<Photo> picked = PublishDescImgPickerActivity.Companion.getPickedPhotos(shadow.getResultIntent());
        assertEquals(1, picked.size());
        assertEquals(PhotoLoaderPresenterTest.ROWS.get(1)[1], picked.get(0).getPath());
    }

    @Test
    public void leavingTheEditorKeepsThePickerOpen() {
        // A cancelled editor with no data must leave the picker open, so the user can change the
        // selection.
        shadow.receiveResult(editor, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());
    }
}
