/*
 * Prepares a MultiRecorderImpl on a Robolectric activity with two shadow cameras, then checks
 * photo capture and custom mask types. setUp registers a back camera at id 0 and a front camera at
 * id 1, sets AppContext.sContext, and prepares the recorder with the front camera as the default.
 * tearDown releases the recorder and clears the camera list so later tests start without these
 * cameras.
 */
package com.mm.mediasdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.hardware.Camera;

import com.core.glcore.config.MRConfig;
import com.dorviria.mcamera.mask.MaskModel;
import com.mm.mmutil.app.AppContext;
import com.talvetra.moment.config.MRecorderActions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MultiRecorderImplTest {

    private MultiRecorderImpl recorder;
    private Activity activity;

    @Before
    public void setUp() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
        // sContext is set before the recorder is created and prepared.
        AppContext.sContext = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        recorder = new MultiRecorderImpl();
        MRConfig config = MRConfig.obtain();
        config.setDefaultCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
        // If prepare fails, neither test runs against a prepared recorder.
        assertTrue(recorder.prepare(activity, config));
    }

    @After
    public void tearDown() {
        recorder.release();
        ShadowCamera.clearCameraInfo();
    }

    /** The take-photo screens' recorder: prepared on the front camera, a photo lands in the file. */
    @Test
    public void preparedRecorderTakesAPhotoWithTheFrontCamera() throws Exception {
        assertTrue(recorder.isFrontCamera());
        // MIN_VALUE marks that the listener has not run yet; the listener overwrites it with the
        // code it receives.
        final int[] code = {Integer.MIN_VALUE};
        File photo = File.createTempFile("shot", ".jpg");
        // The temp file is deleted, so the exists check afterwards shows that takePhoto wrote it.
        assertTrue(photo.delete());

        recorder.takePhoto(photo.getAbsolutePath(), new MRecorderActions.OnTakePhotoListener() {
            @Override
            public void onTakePhotoComplete(int retCode, Exception e) {
                code[0] = retCode;
            }
        });

        // code is read straight after takePhoto returns, so the listener must already have been
        // called by then.
        assertEquals(0, code[0]);
        assertTrue(photo.exists());
    }

    /** A custom mask type may not reuse a built-in one (0 to 11); a free one is put on the mask. */
    @Test
    public void customMaskTypeMustNotBeABuiltInOne() {
        MaskModel mask = new MaskModel();
        try {
            // 6 lies in the built-in range of 0 to 11, so the call must throw
            // IllegalArgumentException.
            recorder.getRecorderMaskModelOperator().addCustomMultiTypeMaskModel(6, mask);
            fail("built-in type accepted");
        } catch (IllegalArgumentException expected) {
        }

        recorder.getRecorderMaskModelOperator().addCustomMultiTypeMaskModel(20, mask);
        // An accepted type is written onto the mask model itself.
        assertEquals(20, mask.getModelType());
    }
}
