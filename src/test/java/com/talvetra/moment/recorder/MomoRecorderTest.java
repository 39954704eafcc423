/*
 * Checks MultiRecorder's camera handling against two cameras registered with ShadowCamera before
 * each test: id 0 faces back, turned 90 degrees, and id 1 faces front, turned 270. After prepare
 * the recorder is on the front camera with restore degree 270. takePhoto then reports code 0 and
 * writes the file, and switchCamera moves to the back camera with 90. clearCameras empties the
 * shadow's camera list after each test so registrations do not pile up.
 */
package com.talvetra.moment.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;

import org.robolectric.RuntimeEnvironment;

import com.core.glcore.config.MRConfig;
import com.talvetra.moment.config.MRecorderActions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MomoRecorderTest {

    @Before
    public void addCameras() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
    }

    @After
    public void clearCameras() {
        ShadowCamera.clearCameraInfo();
    }

    /** The take-photo screens' camera: prepare opens the front camera, a photo lands in the file. */
    @Test
    public void preparedFrontCameraTakesAPhotoIntoTheFile() throws Exception {
        MultiRecorder recorder = new MultiRecorder();
        // MIN_VALUE marks that the listener has not run yet, since 0 is the success code checked
        // below.
        final int[] result = {Integer.MIN_VALUE};
        recorder.setOnTakePhotoListener(new MRecorderActions.OnTakePhotoListener() {
            @Override
            public void onTakePhotoComplete(int retCode, Exception e) {
                result[0] = retCode;
            }
        });

        assertTrue(recorder.prepare(RuntimeEnvironment.getApplication(), 1, MRConfig.obtain()));
        assertTrue(recorder.isFrontCamera());
        // 270 is the front camera's orientation set in addCameras.
        assertEquals(270, recorder.getRestoreDegree());

        // A unique temp name is taken and the file deleted, so if the file exists afterwards,
        // takePhoto must have written it.
        File photo = File.createTempFile("shot", ".jpg");
        assertTrue(photo.delete());
        recorder.takePhoto(photo.getAbsolutePath(), false, 0, 0, 100, 0);
        // The code is read straight after takePhoto returns, so the test relies on the listener
        // having run by then.
        assertEquals(0, result[0]);
        assertTrue(photo.exists());
    }

    /** Switching reopens the other camera: the back one, turned 90 degrees. */
    @Test
    public void switchingGoesToTheBackCamera() {
        MultiRecorder recorder = new MultiRecorder();
        assertTrue(recorder.prepare(RuntimeEnvironment.getApplication(), 1, MRConfig.obtain()));

        recorder.switchCamera(0);

        assertFalse(recorder.isFrontCamera());
        // 90 is the back camera's orientation from addCameras.
        assertEquals(90, recorder.getRestoreDegree());
    }
}
