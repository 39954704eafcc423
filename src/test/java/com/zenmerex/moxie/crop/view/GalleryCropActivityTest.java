/*
 * Runs the gallery crop activity on a 400x200 PNG with an output file in the app cache, picks 1:1,
 * completes, and checks the result intent. The intent carries the saved crop under "output path"
 * and the source under "origin path", both as plain file paths compared with File.getPath().
 */
package com.zenmerex.moxie.crop.view;

import static com.zenmerex.moxie.MainLooper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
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
import org.robolectric.shadows.ShadowActivity;

/** Cropping a picked photo to 1:1 in the crop screen saves the square and returns both paths. */
@RunWith(RobolectricTestRunner.class)
public class GalleryCropActivityTest {

    @Test
    public void squareCropIsSavedAndReturned() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is held before launch, so the activity can read the cached photo.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File photo = new File(app.getCacheDir(), "photo.png");
        ImageIO.write(new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB), "png", photo);
        File out = new File(app.getCacheDir(), "crop.png");

        CropRequest request = CropRequest.createCropRequest(Uri.fromFile(photo));
        request.options.outputUri = Uri.fromFile(out);
        Intent intent = request.start(app, GalleryCropActivity.class);
        GalleryCropActivity activity = Robolectric.buildActivity(GalleryCropActivity.class, intent).setup().get();

        CropImageView view = activity.findViewById(R.id.cropImageView);
        // Waits for the bitmap so the ratio click acts on a loaded image.
        waitUntil(() -> view.getBitmap() != null, 10000);
        // Clicks vgRation11 and then tvComplete. Completion runs asynchronously, so the activity
        // is polled for isFinishing before the result is read.
        activity.findViewById(R.id.vgRation11).performClick();
        activity.findViewById(R.id.tvComplete).performClick();
        ShadowActivity shadow = shadowOf(activity);
        waitUntil(activity::isFinishing, 10000);

        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(out.getPath(), shadow.getResultIntent().getStringExtra("output path"));
        assertEquals(photo.getPath(), shadow.getResultIntent().getStringExtra("origin path"));
        // A non-empty output file shows the square was saved and not only returned as a path.
        assertTrue(out.length() > 0);
    }
}
