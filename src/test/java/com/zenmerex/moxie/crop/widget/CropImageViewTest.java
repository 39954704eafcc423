/*
 * Exercises CropImageView directly on a bare activity. The view is measured and laid out at
 * 400x400 by hand because it is never attached to a window, then loaded with a 400x200 PNG through
 * setImageUriAsync. Async listeners store their outcome in AtomicReferences, which await polls.
 * One test traces the crop window through ratio and drag to the saved file. The other checks that
 * CropRequest rejects a negative output size at start, not when the size is set.
 */
package com.zenmerex.moxie.crop.widget;

import static com.zenmerex.moxie.MainLooper.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.view.View;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Cropping a photo: the window follows the chosen ratio inside the shown image, and the cut is saved. */
@RunWith(RobolectricTestRunner.class)
public class CropImageViewTest {

    /**
     * Waits up to 10000 for a listener to store a value, then asserts non-null, so a timeout fails
     * here rather than as a NullPointerException later.
     */
    private static void await(AtomicReference<?> ref) throws InterruptedException {
        waitUntil(() -> ref.get() != null, 10000);
        assertNotNull(ref.get());
    }

    @Test
    public void fixedRatioWindowIsCutAndSaved() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File photo = new File(activity.getCacheDir(), "photo.png");
        ImageIO.write(new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB), "png", photo);

        CropImageView view = new CropImageView(activity);
        // Fixed EXACTLY specs give the fitting arithmetic below known numbers: 400x200 scaled by 1
        // into 400x400 leaves 100 px above and below.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        AtomicReference<Uri> loaded = new AtomicReference<>();
        view.setOnSetImageUriCompleteListener((v, uri, error) -> loaded.set(uri));
        view.setImageUriAsync(Uri.fromFile(photo));
        await(loaded);

        // The 400x200 photo is shown fitted in the 400x400 view; a free window covers it all.
        assertEquals(new RectF(0, 100, 400, 300), view.getCropOverlayView().getCropWindowRect());

        // Choosing 1:1 fixes the window to the largest square that fits, centred.
        view.setAspectRatio(1, 1);
        assertEquals(new RectF(100, 100, 300, 300), view.getCropOverlayView().getCropWindowRect());
        // Dragging the window is held inside the shown image.
        view.getCropOverlayView().moveWindow(500, 0);
        // moveWindow(500, 0) asks for a 500 px shift right. The 200 px square starting at x=100
        // can only reach x=200, where its right edge meets the image edge at 400, and y stays
        // 100..300.
        assertEquals(new RectF(200, 100, 400, 300), view.getCropOverlayView().getCropWindowRect());
        // Crop points are in image pixels, clockwise from top-left. View y=100 maps to image y=0
        // after removing the 100 px offset, and x is unchanged at scale 1, giving (200,0) (400,0)
        // (400,200) (200,200).
        assertArrayEquals(new float[]{200, 0, 400, 0, 400, 200, 200, 200}, view.getCropPoints(), 0.01f);

        File out = new File(activity.getCacheDir(), "crop.png");
        AtomicReference<CropImageView.CropResult> result = new AtomicReference<>();
        view.setOnCropImageCompleteListener((v, r) -> result.set(r));
        // PNG at quality 100, with a 0x0 requested size alongside RequestSizeOptions.NONE.
        view.saveCroppedImageAsync(Uri.fromFile(out), Bitmap.CompressFormat.PNG, 100, 0, 0,
                CropImageView.RequestSizeOptions.NONE);
        await(result);

        assertNull(result.get().getError());
        assertEquals(Uri.fromFile(out), result.get().getUri());
        assertEquals(Uri.fromFile(photo), result.get().getOriginalUri());
        // The whole-image rect is the source bitmap's pixel size, not the view's 400x400.
        assertEquals(new Rect(0, 0, 400, 200), result.get().getWholeImageRect());
        assertTrue(out.length() > 0);
    }

    @Test
    public void requestWithNegativeOutputSizeIsRefusedBeforeStart() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        app.crop.CropRequest request = app.crop.CropRequest.createCropRequest(Uri.parse("file:///photo.png"))
                .setOutputSize(-3, 4);
        // setOutputSize turns the flag on even for a negative width, so catching the bad value is
        // left to start.
        assertTrue(request.options.outputSizeEnabled);
        try {
            // Throwing IllegalArgumentException ends the test as a pass; returning normally falls
            // through to the AssertionError below.
            request.start(activity, Activity.class);
        } catch (IllegalArgumentException expected) {
            return;
        }
        throw new AssertionError("a negative output width was accepted");
    }
}
