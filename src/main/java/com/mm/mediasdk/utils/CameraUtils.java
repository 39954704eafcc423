/*
 * Scans the cameras the legacy Camera API reports and stops at the first front-facing one; with no
 * cameras it returns false.
 */
package com.mm.mediasdk.utils;

import android.hardware.Camera;

/**
 * What the device's cameras offer.
 */
public class CameraUtils {

    public static boolean isSupportFrontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return true;
            }
        }
        return false;
    }
}
