/*
 * Launches the gallery crop activity with the check_face extra set, crops 1:1 and completes, then
 * waits for the face-not-detected toast. The refusal must leave the activity running, with no
 * loading dialog showing, and keep the file given as output.
 */
package com.zenmerex.moxie.crop.view;

import static com.zenmerex.moxie.MainLooper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import app.crop.CropRequest;

import com.zenmerex.moxie.crop.widget.CropImageView;
import com.zenmerex.pep.R;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Face check on a picked photo: a result without a face is refused and the crop screen stays open.
 * The face engine is native and cannot load here, so the photo is saved over itself: the check then
 * counts no face without the engine.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryCropFaceCheckTest {

    @Test
    public void cropWithoutAFaceIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File photo = new File(app.getCacheDir(), "noface.png");
        ImageIO.write(new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB), "png", photo);

        CropRequest request = CropRequest.createCropRequest(Uri.fromFile(photo));
        request.options.outputUri = Uri.fromFile(photo);
        // check_face is added on top of the intent the request built; without it the face check is
        // not asked for.
        Intent intent = request.start(app, GalleryCropActivity.class).putExtra("check_face", true);
        GalleryCropActivity activity = Robolectric.buildActivity(GalleryCropActivity.class, intent).setup().get();
        CropImageView view = activity.findViewById(R.id.cropImageView);
        // The ratio and complete clicks only make sense once the image has loaded.
        waitUntil(() -> view.getBitmap() != null, 10000);
        activity.findViewById(R.id.vgRation11).performClick();
        activity.findViewById(R.id.tvComplete).performClick();
        String expected = app.getString(R.string.editor_face_not_detected_error);
        // The expected text comes from the app's own string resource, so it matches whatever
        // locale the test runs in; the toast arrives asynchronously, hence the wait.
        waitUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()), 10000);

        assertEquals(expected, ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // After the refusal the loading dialog is not left on screen, so the user can crop again.
        assertFalse(activity.getLoadingDialog().isShowing());
        // A caller-given output file is kept.
        assertTrue(photo.exists());
    }
}
