package com.talvetra.moment.recorder;

import android.app.Activity;
import android.hardware.Camera;

import com.core.glcore.config.MRConfig;

import project.android.imageprocessing.filter.BasicFilter;

/**
 * The recorder that MultiRecorderImpl drives: a MomoRecorder whose camera client also reports
 * preview statistics (PreviewInfo) to a cameraPreviewInfo listener.
 */
public class MultiRecorder extends MomoRecorder {

    /** Receives the preview statistics the camera client gathers about once a second. */
    public interface cameraPreviewInfo {
        void onCameraInfo(PreviewInfo previewInfo);
    }

    /** Frame rates, timings and sizes of the running preview. */
    public static class PreviewInfo {
        public int cameraFps;
        public int renderFPS;
        public long toScreenMs;
        public long toCodecMs;
        public int inWidth;
        public int inHeight;
        public int realWidth;
        public int realHeight;
        public long aveProcessTime;
        public int rotation;

        @Override
        public String toString() {
            return "camera fps: " + cameraFps + "\nrender fps: " + renderFPS
                    + "\nto screen: " + toScreenMs + " ms\nto codec: " + toCodecMs
                    + " ms\nprocess: " + aveProcessTime + " ms\nencode: " + inWidth + "x" + inHeight
                    + "\npreview: " + realWidth + "x" + realHeight + "\nrotation: " + rotation;
        }
    }

    /** The filter is released on the render thread once it is off the pipeline. */
    public void addFilterToDestroy(BasicFilter filter) {
        addFilterToDestory(filter);
    }

    /** Opens the camera the config names (0 back, 1 front) for the activity. */
    public boolean prepare(Activity activity, MRConfig config) {
        return prepare(activity, config.getDefaultCamera(), config);
    }

    /** Turns to the other camera; the config keeps the one in use for the next prepare. */
    public void switchCamera(Activity activity) {
        int next = isFrontCamera() ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        if (mrConfig != null) {
            mrConfig.setDefaultCamera(next);
        }
        switchCamera(next);
    }

    /** A still photo into the file. */
    public void takePhoto(String filename) {
        takePhoto(filename, false, 0, 0, 100, 0);
    }

    /** A still photo into the file, at the size and turn asked for. */
    public void takePhoto(String filename, int storageType, int imageWidth, int imageHeight, int deltaRotation) {
        takePhoto(filename, false, imageWidth, imageHeight, 100, deltaRotation);
    }
}
