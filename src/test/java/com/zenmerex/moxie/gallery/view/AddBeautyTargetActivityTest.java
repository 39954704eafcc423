/*
 * Robolectric test of the result step of AddBeautyTargetActivity. The activity is started with
 * gallery params, a display path and a close flag. The test then feeds it crop results directly
 * through onActivityResult with request code 203. A cancelled result must leave the screen open.
 * An OK result carrying an origin path and an output path must end the screen with RESULT_OK and
 * the origin path, after the cropped file has been moved to the display path.
 */
package com.zenmerex.moxie.gallery.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Adding a beauty target: the crop's result is moved to the caller's display path and returned.
 * (The pick before it needs the native face engine, which cannot load here.)
 */
@RunWith(RobolectricTestRunner.class)
public class AddBeautyTargetActivityTest {

    @Test
    public void cropResultIsMovedToTheDisplayPath() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Stands in as the crop's output file: four known bytes, so the move can be checked byte
        // for byte.
        File cropped = new File(app.getCacheDir(), "cropped.jpg");
        byte[] bytes = {1, 2, 3, 4};
        Files.write(cropped.toPath(), bytes);
        File display = new File(app.getCacheDir(), "display.jpg");
        // "display path" names where the cropped file must end up; display.jpg does not exist
        // beforehand.
        Intent intent = new Intent(app, AddBeautyTargetActivity.class)
                .putExtra("gallery params", AddBeautyTargetActivity.Companion.createParams(null))
                .putExtra("display path", display.getPath())
                .putExtra("close page", true);
        AddBeautyTargetActivity activity = Robolectric.buildActivity(AddBeautyTargetActivity.class, intent).setup().get();

        // A cancelled crop with no data must not finish the activity.
        activity.onActivityResult(203, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());
        activity.onActivityResult(203, Activity.RESULT_OK, new Intent()
                .putExtra("origin path", "/sdcard/face.jpg")
                .putExtra("output path", cropped.getPath()));

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("/sdcard/face.jpg", shadow.getResultIntent().getStringExtra("origin path"));
        // The display file now has the cropped bytes and the cropped file is gone, which shows the
        // file was moved rather than copied.
        assertArrayEquals(bytes, Files.readAllBytes(display.toPath()));
        assertFalse(cropped.exists());
    }
}
