/*
 * Input holder whose landmark array starts null until the caller sets it.
 */
package com.welnotec.faceattributes;

import com.welnotec.BaseParams;

/**
 * Gender recognition input: the face's 96 landmarks.
 */
public class FaceGenderParams extends BaseParams {
    public float[] coord_96pt_;
}
