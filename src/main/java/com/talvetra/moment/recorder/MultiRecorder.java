package com.talvetra.moment.recorder;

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
}
