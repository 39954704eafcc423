// Stand-in for the native SDK's com.core.glcore.util.FacerigHelper (the face-rig wrapper around the
// mmcv natives, which exist nowhere here): holds the animoji switch and the model handler the
// recorder sets; there is no face-rig data to release.
package com.core.glcore.util;

public class FacerigHelper {

    /** Set by the recorder while an animoji mask that needs face-rig data is on. */
    public static volatile boolean mUseAnimojiFaceRig = false;

    /** Loads the face-rig models when the natives ask for them. */
    public static volatile FaceRigHandler faceRigHandler;

    /**
     * The face-rig data (a FaceRigDataInfo) of the frame (an MMFrameInfo) with the params (an
     * MMParamsInfo); the stubs cannot see those app types. No face rig runs here: null, nothing
     * detected.
     */
    public static <T> T process(Object frame, Object params) {
        return null;
    }

    /** Drops the face-rig state of the last session; the stand-in holds none. */
    public static void releseFaceRigInfo() {
    }
}
