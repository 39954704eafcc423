/*
 * Extends the face list with one attribute entry per face at the same index, plus one pair of warp
 * point arrays for the whole frame.
 */
package com.welnotec.videoprocessor;

import com.welnotec.FacesInfo;

/**
 * Result of the video processor for one frame: the faces, their attributes (same index) and the
 * warp points of the face beauty.
 */
public class VideoInfo extends FacesInfo {
    public FaceAttribute[] faces_attributes_;
    public float[] src_warp_points_;
    public float[] dst_warp_points_;
}
