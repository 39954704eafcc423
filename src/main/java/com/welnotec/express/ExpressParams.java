/*
 * Each array has one row per face, and landmarks and box rows belong together by index.
 */
package com.welnotec.express;

import com.welnotec.BaseParams;

/**
 * Expression recognition input: each face's original landmarks and box.
 */
public class ExpressParams extends BaseParams {
    public float[][] origin_landmarks96_;
    public float[][] orig_face_rect_;
}
