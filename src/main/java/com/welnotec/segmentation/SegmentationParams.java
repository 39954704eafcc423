/*
 * Three boolean switches, all false until the caller sets them, passed with each ProcessFrame
 * call.
 */
package com.welnotec.segmentation;

import com.welnotec.BaseParams;

/**
 * Person segmentation parameters.
 */
public class SegmentationParams extends BaseParams {
    public boolean video_mode_;
    public boolean debug_on_;
    public boolean reset_;
}
