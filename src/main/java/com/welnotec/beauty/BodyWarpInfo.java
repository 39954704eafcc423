/*
 * Output of GetWarpedBodyPoints; both arrays stay null until filled.
 */
package com.welnotec.beauty;

/**
 * Output of the body warp: the warp points.
 */
public class BodyWarpInfo {
    public float[] src_warp_points_;
    public float[] dst_warp_points_;
}
