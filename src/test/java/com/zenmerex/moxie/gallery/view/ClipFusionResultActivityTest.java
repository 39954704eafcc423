/*
 * Robolectric tests of ClipFusionResultActivity. Results are inserted into the app database before
 * launch, each with a clip id, a file path, its length and an MD5. The screen is opened for one
 * clip id. The grid must list only that clip's results, and a tap must return the tapped path as
 * "selected_photo". Launching without a clip id must finish the screen with RESULT_CANCELED.
 */
package com.zenmerex.moxie.gallery.view;

import static com.zenmerex.moxie.MainLooper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import app.common.db.AppDatabase;
import app.db.gen.FusionResult;

import com.tellavo.framework.util.MD5Util;
import com.zenmerex.pep.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The fusion results made with one clip: a grid of the stored results; a tap returns that photo. */
@RunWith(RobolectricTestRunner.class)
public class ClipFusionResultActivityTest {

    /**
     * Set in setUp before each test and used by storeResult for the cache directory.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Writes a four-byte file and inserts a FusionResult row for the given clip, filled with the
     * file's path, length and MD5. Returns the absolute path that a tap should give back.
     */
    private String storeResult(String faceClipId, String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        String path = file.getAbsolutePath();
        AppDatabase.getDaoSession().fusionResultDao
                .insert(new FusionResult(null, null, faceClipId, path, file.length(), MD5Util.fileMD5(path)));
        return path;
    }

    @Test
    public void showsTheClipsResultsAndReturnsTheTappedOne() throws Exception {
        String mine = storeResult("clip-1", "result-1.jpg");
        // A result for another clip must not appear in the grid.
        storeResult("clip-2", "result-2.jpg");
        Intent intent = new Intent(app, ClipFusionResultActivity.class)
                .putExtra("clip_id", "clip-1").putExtra("clip_type", 1);
        ClipFusionResultActivity activity = Robolectric.buildActivity(ClipFusionResultActivity.class, intent).setup().get();

        RecyclerView grid = activity.findViewById(R.id.rvResult);
        waitUntil(() -> grid.getAdapter().getItemCount() > 0, 10000);
        // An exact count of 1 shows that the clip-2 result was filtered out.
        assertEquals(1, grid.getAdapter().getItemCount());
        // Layout is needed so that position 0 has a view holder to click.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        // The click is on the whole item view, not on a child image.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(mine, shadow.getResultIntent().getStringExtra("selected_photo"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAClipIdTheScreenCloses() throws Exception {
        Intent intent = new Intent(app, ClipFusionResultActivity.class);
        ClipFusionResultActivity activity = Robolectric.buildActivity(ClipFusionResultActivity.class, intent).setup().get();

        // The activity may finish after asynchronous work, so the test waits instead of asserting
        // at once.
        waitUntil(activity::isFinishing, 10000);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
