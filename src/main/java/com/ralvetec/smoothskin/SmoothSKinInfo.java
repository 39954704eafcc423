/*
 * Both fields start null; ProcessFrame receives this object to hold the result.
 */
package com.ralvetec.smoothskin;

/**
 * Skin smoothing result: the smoothed small image and the matrix from the original to it.
 */
public class SmoothSKinInfo {
    public byte[] raw_smooth_small_img_buf_;
    public float[] orig_to_small_m_;
}
