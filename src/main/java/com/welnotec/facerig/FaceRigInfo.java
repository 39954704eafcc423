package com.welnotec.facerig;

/**
 * Face rig result, filled by the native side.
 */
public class FaceRigInfo {

}
