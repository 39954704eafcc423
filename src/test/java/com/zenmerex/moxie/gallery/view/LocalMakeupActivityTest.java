/*
 * Checks that a failed makeup extraction is handled quietly. It lists one three-byte file as the
 * only media store row, opens the picker built by createIntent, lays out the grid, and taps the
 * first cell. It then waits for the loading dialog to be dismissed, and asserts that the picker is
 * still open and that no result was set.
 */
package com.zenmerex.moxie.gallery.view;

import static com.zenmerex.moxie.MainLooper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.zenmerex.moxie.gallery.presenter.PhotoLoaderPresenterTest;
import com.zenmerex.pep.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Local makeup: a picked photo whose makeup cannot be extracted ends the loading and leaves the picker open. */
@RunWith(RobolectricTestRunner.class)
public class LocalMakeupActivityTest {

    @Test
    public void photoWithoutMakeupLeavesThePickerOpen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Read access is granted before the activity is built, since the grid is filled from the
        // media store during setup.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File photo = new File(app.getCacheDir(), "not-a-face.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        // ROWS is shared and static: clearing it keeps this test to its single row.
        PhotoLoaderPresenterTest.ROWS.clear();
        PhotoLoaderPresenterTest.ROWS.add(new Object[]{1, photo.getAbsolutePath(), 3, 400, 300, "cam", "Camera", 2L, "image/jpeg"});
        Robolectric.setupContentProvider(PhotoLoaderPresenterTest.MediaStoreProvider.class, MediaStore.AUTHORITY);
        LocalMakeupActivity activity = Robolectric.buildActivity(LocalMakeupActivity.class,
                LocalMakeupActivity.Companion.createIntent(app, false)).setup().get();

        RecyclerView grid = activity.findViewById(R.id.recyclerview);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() >= 1, 10000);
        // View holders exist only after a measure and layout pass; without the 1080 by 1920
        // layout, findViewHolderForAdapterPosition(0) would return null.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_image).performClick();
        // The extraction runs behind the loading dialog; it fails here (three bytes are no photo
        // with makeup), so the dialog goes away and nothing is returned.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing(), 10000);

        assertNotNull(ShadowDialog.getLatestDialog());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        // A null result intent means setResult was never called with data, so nothing was handed
        // back to the caller.
        assertTrue(shadowOf(activity).getResultIntent() == null);
    }
}
