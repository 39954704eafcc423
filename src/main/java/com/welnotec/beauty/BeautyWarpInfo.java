/*
 * Output holder for the face warp; its arrays start null until GetWarpKeyPoints passes the object
 * for filling.
 */
package com.welnotec.beauty;

/**
 * Output of the face warp: the warp points and each face's warped landmarks.
 */
public class BeautyWarpInfo {
    public float[] src_warp_points_;
    public float[] dst_warp_points_;
    public float[][] warped_landmarks104_;
}
