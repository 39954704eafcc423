// Stand-in for the native SDK's com.core.glcore.util.FaceRigHandler: the callbacks the face-rig
// natives (which exist nowhere here) make to load their models and report their state.
package com.core.glcore.util;

public interface FaceRigHandler {

    /** The animation state a face rig reports; the stand-in's rig reports none. */
    class FaceRigAnim {
    }

    byte[] onLoadFdModel();

    byte[] onLoadFaModel();

    byte[] onLoadFaceRigModel();

    void onStartFaceRigModel();

    void onStopFaceRigModel();

    void onFaceRigStatusChanged(boolean inited, FaceRigAnim anim);

    void onFaceDetect(int faceCount);

    byte[] onAssembleFaceRigFeature();

    void onSaveFadeRigFeature(byte[] bytes);
}
