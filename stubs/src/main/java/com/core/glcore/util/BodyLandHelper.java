// Stand-in for the native SDK's com.core.glcore.util.BodyLandHelper (the body-landmark wrapper around
// the mmcv natives, which exist nowhere here): keeps the model choice; no detector runs, so
// useBodyLand stays false.
package com.core.glcore.util;

public class BodyLandHelper {

    /** True while a body-landmark detector is running; never here. */
    public static volatile boolean useBodyLand = false;

    private static boolean useCpuModel;
    private static String modelPath;

    public static void setModelTypeAndPath(boolean useCpu, String path) {
        useCpuModel = useCpu;
        modelPath = path;
    }

    /**
     * Runs body-landmark detection on the frame (an MMFrameInfo/MMFrame) with the params into the
     * post info (a BodyLandmarkPostInfo); the stubs cannot see those app types. No detector runs
     * here, so the post info is left as it was (no body found).
     */
    public static void process(Object frame, Object params, Object bodyLandmarkPostInfo) {
    }

    public static void release() {
        modelPath = null;
        useBodyLand = false;
    }
}
