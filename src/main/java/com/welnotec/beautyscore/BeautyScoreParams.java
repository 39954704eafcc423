/*
 * Input holder whose landmark array starts null until the caller sets it.
 */
package com.welnotec.beautyscore;

import com.welnotec.BaseParams;

/**
 * Beauty score input: the face's 96 landmarks.
 */
public class BeautyScoreParams extends BaseParams {
    public float[] coord_96pt_;
}
