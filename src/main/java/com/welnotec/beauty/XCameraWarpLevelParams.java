/*
 * Holds one float per face-shape adjustment, passed to the beauty warp. The Java side sets no
 * defaults or ranges, so every level starts at zero until set.
 */
package com.welnotec.beauty;

/**
 * The face-shape beauty levels of one face (eyes, face, chin, forehead, nose, lips, brows).
 */
public class XCameraWarpLevelParams {
    public float eye_size_;
    public float mm_thin_face_;
    public float face_width_;
    public float chin_width_;
    public float short_face_;
    public float chin_length_;
    public float chin_size_;
    public float forehead_ud_;
    public float eye_tilt_ratio_;
    public float eye_distance_;
    public float nose_lift_;
    public float nose_size_;
    public float nose_width_;
    public float nose_ridge_width_;
    public float nose_tip_size_;
    public float lip_thickness_;
    public float lip_size_;
    public float brows_thickness_;
}
