package com.welnotec.faceattributes;

import com.welnotec.BaseParams;

/**
 * Age recognition input; the native side reads the inherited base parameters.
 */
public class FaceAgeParams extends BaseParams {

}
