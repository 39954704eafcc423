/*
 * Runs AddMakeupCropActivity on a generated 400 x 200 PNG whose crop output is written over the
 * same file. The 3:4 ratio is picked, and completing saves the crop and shows the no-face toast.
 * The screen stays open with its loading dialog hidden, and going back removes the saved file.
 * Waits are needed because the bitmap load and the face check finish off the main thread.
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
 * The makeup target crop: the chosen 3:4 crop is saved, then checked for a face. The face engine is
 * native and cannot load here, so the crop is saved over its source, which the check counts as no
 * face: it is refused, and backing out removes the saved crop.
 */
@RunWith(RobolectricTestRunner.class)
public class AddMakeupCropActivityTest {

    @Test
    public void chosenRatioIsSavedAndAFacelessCropRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The read permission is granted up front for loading the photo.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File photo = new File(app.getCacheDir(), "wide.png");
        ImageIO.write(new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB), "png", photo);

        CropRequest request = CropRequest.createCropRequest(Uri.fromFile(photo));
        // Output and source are the same file, so the save overwrites the photo, and its size
        // afterwards is the crop's.
        request.options.outputUri = Uri.fromFile(photo);
        Intent intent = request.start(app, AddMakeupCropActivity.class).putExtra("auto publish", false);
        AddMakeupCropActivity activity = Robolectric.buildActivity(AddMakeupCropActivity.class, intent).setup().get();
        CropImageView view = activity.findViewById(R.id.cropImageView);
        waitUntil(() -> view.getBitmap() != null, 10000);
        activity.findViewById(R.id.vgRatio43).performClick();
        activity.findViewById(R.id.tvComplete).performClick();
        String expected = app.getString(R.string.editor_face_not_detected_error);
        waitUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()), 10000);

        assertEquals(expected, ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertFalse(activity.getLoadingDialog().isShowing());
        BufferedImage saved = ImageIO.read(photo);
        // A 3:4 crop inside 400 x 200 is at most 150 x 200, a width over height of 0.75; the 0.02
        // tolerance allows for rounding.
        assertEquals(0.75, (double) saved.getWidth() / saved.getHeight(), 0.02);

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // The photo is gone because it is now the saved crop, which backing out deletes.
        assertFalse(photo.exists());
    }
}
