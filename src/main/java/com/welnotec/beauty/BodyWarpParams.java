/*
 * Body warp input. body_keypoints_ has one row of joints per person, and body_warp_params_group_
 * gives one level group per person.
 */
package com.welnotec.beauty;

import com.welnotec.BaseParams;
import com.welnotec.MMJoint;

/**
 * Input of the body warp: image size, each person's key points and their warp levels.
 */
public class BodyWarpParams extends BaseParams {
    public int image_width_;
    public int image_height_;
    public MMJoint[][] body_keypoints_;
    public boolean body_warp_gradual_switch_;
    public float body_warp_gradual_thresh_;
    public BodyWarpGroup[] body_warp_params_group_;
}
