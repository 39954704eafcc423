/*
 * Drives the crop activity end to end under Robolectric. Each test writes a 400x200 PNG into the
 * app cache, builds a CropRequest that points at it, and starts the activity from the intent the
 * request returns. No control is touched until the crop view holds a bitmap. Results are read back
 * through the ShadowActivity: the result code, the parcelable crop_info extra, and the size of the
 * written file.
 */
package com.zenmerex.moxie.crop.view;

import static com.zenmerex.moxie.MainLooper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import app.crop.CropRequest;

import com.zenmerex.moxie.crop.bean.CropResultInfo;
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

/** The crop screen: a ratio picked in the panel locks the crop window, "original" frees it, and confirm returns the crop. */
@RunWith(RobolectricTestRunner.class)
public class CropImageActivityTest {

    /**
     * Sleeps briefly so work posted from other threads can reach the main queue, then runs
     * everything queued on the main looper. pick calls it after each click, so the panel fragment
     * exists and the option click has been handled before the next lookup.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the ratio panel from fix_ratio, then clicks the given option inside the panel's
     * dialog. The panel is found by its fragment tag, so it has to be shown (the idle) before
     * findFragmentByTag runs; otherwise panel is null and getDialog throws.
     */
    private static void pick(CropImageActivity activity, int option) throws Exception {
        activity.findViewById(R.id.fix_ratio).performClick();
        idle();
        DialogFragment panel = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("frag_crop_ratio_panel");
        panel.getDialog().findViewById(option).performClick();
        idle();
    }

    @Test
    public void ratioFromPanelLocksCropAndConfirmReturnsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted on the shadow application before launch, so the activity starts with read
        // permission already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File photo = new File(app.getCacheDir(), "crop-source.png");
        // A blank RGB image. Its pixels never matter, only that it decodes to a 400x200 bitmap.
        ImageIO.write(new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB), "png", photo);
        File out = new File(app.getCacheDir(), "crop-out.png");
        CropRequest request = CropRequest.createCropRequest(Uri.fromFile(photo));
        // Sends the crop to a known cache file so the test can check afterwards that bytes were
        // written there.
        request.options.outputUri = Uri.fromFile(out);
        Intent intent = request.start(app, CropImageActivity.class);
        // setup() takes the activity through create, start and resume, so its views can be found
        // at once.
        CropImageActivity activity = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();

        CropImageView view = activity.findViewById(R.id.cropImageView);
        // The image loads asynchronously, so this waits for the bitmap (up to 10000) before any
        // click.
        waitUntil(() -> view.getBitmap() != null, 10000);
        View fixRatio = activity.findViewById(R.id.fix_ratio);
        // Choosing 1:1 marks the fix_ratio button as selected, and "original" clears it again.
        pick(activity, R.id.tv_fix_1_1);
        assertTrue(fixRatio.isSelected());
        pick(activity, R.id.tv_return_to_origin);
        assertFalse(fixRatio.isSelected());

        // The ratio is locked again so that confirm crops a fixed-ratio window.
        pick(activity, R.id.tv_fix_1_1);
        activity.findViewById(R.id.tvConfirm).performClick();
        // Confirm finishes the activity only after the crop is saved, so this waits on isFinishing
        // instead of checking straight away.
        waitUntil(activity::isFinishing, 10000);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        CropResultInfo info = shadow.getResultIntent().getParcelableExtra("crop_info");
        assertEquals(out.getPath(), info.getResultPath());
        // A non-zero length shows the crop was written to the requested file, not just reported.
        assertTrue(out.length() > 0);
    }

    @Test
    public void aCropThatCannotBeSavedReturnsCancelled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File photo = new File(app.getCacheDir(), "crop-source.png");
        ImageIO.write(new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB), "png", photo);
        CropRequest request = CropRequest.createCropRequest(Uri.fromFile(photo));
        // a folder that isn't there, so the crop can't be written
        request.options.outputUri = Uri.fromFile(new File(app.getCacheDir(), "missing/crop-out.png"));
        Intent intent = request.start(app, CropImageActivity.class);
        CropImageActivity activity = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();

        CropImageView view = activity.findViewById(R.id.cropImageView);
        waitUntil(() -> view.getBitmap() != null, 10000);
        // Confirms without choosing a ratio. The only thing that differs from the first test is
        // the output location.
        activity.findViewById(R.id.tvConfirm).performClick();
        waitUntil(activity::isFinishing, 10000);
        assertTrue(activity.isFinishing());
        // A failed write ends the activity as cancelled rather than with RESULT_OK.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
