package com.welnotec.faceattributes;

/**
 * Age recognition result, filled by the native side.
 */
public class FaceAgeInfo {

}
