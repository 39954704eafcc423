/*
 * Extends MoxieBaseParams with two public fields: the landmarks start null and the flag false.
 */
package com.ralvetec.smoothskin;

import com.ralvetec.MoxieBaseParams;

/**
 * Skin smoothing input: whether the image is the 592 aligned face, and the 137 landmarks.
 */
public class SmoothSKinParams extends MoxieBaseParams {
    public boolean is_align592_img_;
    public float[] landmarks_137_;
}
