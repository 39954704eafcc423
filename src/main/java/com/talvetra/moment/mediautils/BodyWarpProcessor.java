/*
 * Computes warped body keypoints for a frame with a BeautyProcessor and stores them on an
 * MMCVInfo. processBodyWarp fills one reused BodyWarpParams, whose single BodyWarpGroup carries
 * the width, leg and upper-body settings, and it writes the result into one reused BodyWarpInfo.
 * processBodyWarp, setBodyWarpParam and release are synchronized on the instance, so setting
 * changes and release never interleave with a running warp.
 */
package com.talvetra.moment.mediautils;

import com.core.glcore.cv.MMCVInfo;
import com.galravan.mdlog.MDLog;
import com.welnotec.MMJoint;
import com.welnotec.beauty.BeautyProcessor;
import com.welnotec.beauty.BodyWarpGroup;
import com.welnotec.beauty.BodyWarpInfo;
import com.welnotec.beauty.BodyWarpParams;
import com.welnotec.bodylandmark.BodyLandmarkPostInfo;

public class BodyWarpProcessor {


    /**
     * Not synchronized, and the new value is picked up on the next processBodyWarp call.
     */
    public void openGradualSwitch(boolean swi){
        gradualSwitch = swi;
        MDLog.i("ImageProcess", "BodyWarpProcessor gradualSwitch = " + gradualSwitch, null);
    }

    public synchronized void processBodyWarp(MMCVInfo in_out_mmcv_info_,
                                int image_width_, int image_height_,
                                int rotate_degree_, int restore_degree_, boolean fliped_show_,
                                BodyLandmarkPostInfo body_landmark_info_){

        // params for body warp
        if (bodyWarpParams == null) {
            bodyWarpParams = new BodyWarpParams();
        }
        // The group is built once and set as the only element of the params' group array, so later
        // setting changes reach it through bodyWarpGroup.
        if (bodyWarpGroup == null){
            bodyWarpGroup = new BodyWarpGroup();
            bodyWarpParams.body_warp_params_group_ = new BodyWarpGroup[1];
            bodyWarpParams.body_warp_params_group_[0] = bodyWarpGroup;
        }


        // The params and group are still created when there is no landmark data, and in that case
        // the MMCVInfo is left unchanged.
        if (body_landmark_info_ == null){
            return;
        }
        MMJoint[][] body_keypoints_ = body_landmark_info_.multi_person_;

        if (body_keypoints_ == null){
            return;
        }

        bodyWarpParams.image_width_ = image_width_;
        bodyWarpParams.image_height_ = image_height_;
        bodyWarpParams.body_keypoints_ = body_keypoints_;
        bodyWarpParams.rotate_degree_ = rotate_degree_;
        bodyWarpParams.restore_degree_ = restore_degree_;
        bodyWarpParams.fliped_show_ = fliped_show_;
        bodyWarpParams.body_warp_gradual_switch_ = gradualSwitch;
        // The gradual threshold is fixed at 1.0 on every call, and only the switch comes from
        // openGradualSwitch.
        bodyWarpParams.body_warp_gradual_thresh_ = 1.0f;

        bodyWarpGroup.body_width_ = bodyWidth;
        bodyWarpGroup.legs_length_ = legsLength;
        bodyWarpGroup.up_body_scale_factor_ = bodyScaleFactor;


        // initialize warped points container
        if (bodyWarpInfo == null){
            bodyWarpInfo = new BodyWarpInfo();
        }


        // Requires that release has not been called, since release sets beautyProcessor to null.
        beautyProcessor.GetWarpedBodyPoints(bodyWarpParams, bodyWarpInfo);

        // The same BodyWarpInfo object is passed out on every call, so its contents change with
        // the next frame.
        in_out_mmcv_info_.setBodyWarpInfo(bodyWarpInfo);

    }

    public synchronized void release() {
        if(beautyProcessor != null){
            beautyProcessor.Release();
            beautyProcessor = null;
        }

        MDLog.i("ImageProcess", "BodyWarpProcessor release !!!", null);
    }

    public float bodyWidth = 0.f;

    public float bodyScaleFactor = 0.55f;

    public float legsLength = 0.f;

    /**
     * bodyT is stored as bodyScaleFactor, and all three values take effect on the next
     * processBodyWarp call.
     */
    public synchronized void setBodyWarpParam(float bodyW, float bodyT, float legsL){
        bodyWidth = bodyW;
        bodyScaleFactor = bodyT;
        legsLength = legsL;
    }
    public boolean gradualSwitch = true;

    public BeautyProcessor beautyProcessor = new BeautyProcessor();

    public BodyWarpInfo bodyWarpInfo;

    public BodyWarpGroup bodyWarpGroup;
    public BodyWarpParams bodyWarpParams;

}
