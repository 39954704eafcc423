/*
 * Input for the face warp, filled by the caller before GetWarpKeyPoints; each two-dimensional
 * array has one row per face.
 */
package com.welnotec.beauty;

import com.welnotec.BaseParams;

/**
 * Input of the face warp: image size, the landmarks and angles of each face and its warp levels.
 */
public class BeautyWarpParams extends BaseParams {
    public int image_width_;
    public int image_height_;
    public boolean is_stable_;
    public boolean multifaces_switch_;
    public boolean face_warp_gradual_switch_;
    public int warp_type_;
    /**
     * Rows of landmarks104_ and euler_angle_ belong to the same face when they share an index.
     */
    public float[][] landmarks104_;
    public float[][] euler_angle_;
    public float[] warp_level1_;
    public float[] warp_level2_;
    public XCameraWarpLevelParams[] warp_level_group_;
}
