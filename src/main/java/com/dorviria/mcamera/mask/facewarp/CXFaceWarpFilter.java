/*
 * Turns face-beauty slider settings and one detected face per frame into the inherited warp
 * parameter object. changeFaceBeautyValue writes each slider value into the shared
 * warpLevelParams, and buildParams places that same instance in a one-element level group, so
 * values set between frames reach the next build without copying. buildParams also reuses its
 * one-element landmark and angle arrays, which are created on the first call. It returns the
 * inherited warpParams rather than a new object, so each call overwrites what the previous call
 * returned.
 */
package com.dorviria.mcamera.mask.facewarp;

import android.text.TextUtils;

import com.core.glcore.cv.MMCVInfo;
import com.talvetra.moment.util.ImageProcessUtil;
import com.welnotec.SingleFaceInfo;
import com.welnotec.beauty.BeautyWarpParams;
import com.welnotec.beauty.XCameraWarpLevelParams;

public class CXFaceWarpFilter extends BaseFaceWarpFilter {
    /**
     * Every slider setter writes here, and buildParams hands this same reference to warpParams.
     */
    public XCameraWarpLevelParams warpLevelParams = new XCameraWarpLevelParams();

    public XCameraWarpLevelParams[] xCameraWarpParams;
    public float[][] landmarks;
    public float[][] eulerAngles;

    @Override
    public BeautyWarpParams buildParams(MMCVInfo mmcvInfo, SingleFaceInfo info) {
        warpParams.image_width_ = mmcvInfo.width;
        warpParams.image_height_ = mmcvInfo.height;

        // With a scale of 0.5 on a 1280x720 frame, the size becomes 640x360, and the int cast
        // truncates any fraction; a zero or negative scale keeps the frame's own size.
        if (warpParams.scale_factor_ > 0) {
            warpParams.image_width_ = (int) (mmcvInfo.width * warpParams.scale_factor_);
            warpParams.image_height_ = (int) (mmcvInfo.height * warpParams.scale_factor_);
        }
        warpParams.is_stable_ = true;
        warpParams.multifaces_switch_ = true;
        warpParams.fliped_show_ = mmcvInfo.isFrontCamera;
        warpParams.restore_degree_ = mmcvInfo.restoreDegree;
        warpParams.rotate_degree_ = mmcvInfo.cameraDegree;
        warpParams.face_warp_gradual_switch_ = true;
        warpParams.warp_type_ = warpType;
        // one slot each: only a single face is passed per call
        if (xCameraWarpParams == null) {
            xCameraWarpParams = new XCameraWarpLevelParams[1];
        }
        if (landmarks == null) {
            landmarks = new float[1][info.orig_landmarks_104_.length];
        }
        if (eulerAngles == null) {
            eulerAngles = new float[1][info.euler_angles_.length];
        }

        // Reassigned on every call, so the group tracks the current warpLevelParams even if that
        // field is replaced.
        xCameraWarpParams[0] = warpLevelParams;
        // transforms the landmark points in place
        ImageProcessUtil.transformLandMark104Points(info.orig_landmarks_104_);
        // Stores the caller's array itself rather than a copy into the allocated row, so
        // warpParams holds the transformed points and sees any later change the caller makes to
        // that array.
        landmarks[0] = info.orig_landmarks_104_;
        eulerAngles[0] = info.euler_angles_;
        warpParams.warp_level_group_ = xCameraWarpParams;
        warpParams.landmarks104_ = landmarks;
        warpParams.euler_angle_ = eulerAngles;
        return warpParams;
    }

    @Override
    public void changeFaceBeautyValue(String key, float value) {
        // TextUtils.isEmpty is true for null, so a null key returns here instead of making the
        // string switch throw a NullPointerException.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // Keys not listed, including SKIN_WHITENING and SKIN_SMOOTH, reach default and leave the
        // warp levels unchanged.
        switch (key) {
            case FaceBeautyID.BIG_EYE:
                warpLevelParams.eye_size_ = value;
                break;
            case FaceBeautyID.THIN_FACE:
                warpLevelParams.mm_thin_face_ = value;
                break;
            case FaceBeautyID.FACE_WIDTH:
                warpLevelParams.face_width_ = value;
                break;
            case FaceBeautyID.JAW_SHAPE:
                warpLevelParams.chin_width_ = value;
                break;
            case FaceBeautyID.SHORTEN_FACE:
                warpLevelParams.short_face_ = value;
                break;
            case FaceBeautyID.CHIN_LENGTH:
                warpLevelParams.chin_length_ = value;
                break;
            case FaceBeautyID.FOREHEAD:
                warpLevelParams.forehead_ud_ = value;
                break;
            case FaceBeautyID.EYE_TILT:
                warpLevelParams.eye_tilt_ratio_ = value;
                break;
            case FaceBeautyID.EYE_DISTANCE:
                warpLevelParams.eye_distance_ = value;
                break;
            case FaceBeautyID.NOSE_LIFT:
                warpLevelParams.nose_lift_ = value;
                break;
            case FaceBeautyID.NOSE_SIZE:
                warpLevelParams.nose_size_ = value;
                break;
            case FaceBeautyID.NOSE_WIDTH:
                warpLevelParams.nose_width_ = value;
                break;
            case FaceBeautyID.NOSE_RIDGE_WIDTH:
                warpLevelParams.nose_ridge_width_ = value;
                break;
            case FaceBeautyID.NOSE_TIP_SIZE:
                warpLevelParams.nose_tip_size_ = value;
                break;
            case FaceBeautyID.LIP_THICKNESS:
                warpLevelParams.lip_thickness_ = value;
                break;
            case FaceBeautyID.MOUTH_SIZE:
                warpLevelParams.lip_size_ = value;
                break;
            default:
                break;
        }

    }

    @Override
    public boolean notWarp() {
        // Reads the inherited mmcvInfo, not a parameter; true, meaning skip warping, when no frame
        // info is set or it reports zero faces.
        if (mmcvInfo == null || mmcvInfo.getMaxFaceCnt() == 0) {
            return true;
        }
        return false;
    }

    @Override
    public int getDefaultWarpType() {
        return 10;
    }
}
