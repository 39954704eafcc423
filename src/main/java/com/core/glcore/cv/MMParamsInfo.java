/*
 * Builds and holds the parameter object for one kind of vision processing, chosen by a type code.
 * Each constructor branch creates one params object and also stores it in baseParams. The shared
 * settings (rotation, restore degree, scale, flip, business type) therefore reach that object
 * whatever the type. For the video type the same VideoParams is also stored in faceParams, so face
 * setters and video setters write into one object. Most setters write straight into one specific
 * field, so they need a type whose constructor created that field. getParams hands the configured
 * object to the caller.
 */
package com.core.glcore.cv;

import com.welnotec.BaseParams;
import com.welnotec.FaceParams;
import com.welnotec.beauty.XCameraWarpLevelParams;
import com.welnotec.bodylandmark.BodyLandmarkParams;
import com.welnotec.express.ExpressParams;
import com.welnotec.segmentation.SegmentationParams;
import com.welnotec.videoprocessor.VideoParams;

public class MMParamsInfo {

    /**
     * 使用的MMParams类型
     */
    public static final int VIDEO_PARAMS_TYPE = 1;
    /**
     * These codes select the branch in the int constructor and in getParams; any other value
     * creates no params object.
     */
    public static final int FACE_PARAMS_TYPE = 2;
    public static final int BASIC_PARAMS_TYPE = 3;
    public static final int SEGMENT_PARAMS_TYPE = 4;
    public static final int BODY_PARAMS_TYPE = 5;
    public static final int EXPRESS_PARAMS_TYPE = 6;

    /**
     * 基础参数
     */
    public BaseParams baseParams = null;
    /**
     * 视频流人脸关键点识别参数
     */
    public VideoParams videoParams = null;
    /**
     * 人脸识别参数
     */
    public FaceParams faceParams = null;

    /**
     * Created only for the segmentation type, which the three segmentation setters need.
     */
    public SegmentationParams segmentationParams = null;

    /**
     * Created only for the body type.
     */
    public BodyLandmarkParams bodyLandmarkParams = null;

    /**
     * 情绪识别参数
     */
    public ExpressParams expressParams;

    /**
     * 记录参数类型
     */
    public int paramType = VIDEO_PARAMS_TYPE;

    /**
     * The video setters from here on need videoParams, which only the no-argument constructor and
     * the video type create.
     */
    public void setFaceAlignmentVersion(int faceAlignmentVersion) {
        videoParams.face_alignment_version_ = faceAlignmentVersion;
    }

    public void setMultifacesSwitch(boolean multifacesSwitch) {
        videoParams.multifaces_switch_ = multifacesSwitch;
    }

    public void setFaceWarpGradualSwitch(boolean faceWarpGradualSwitch) {
        videoParams.face_warp_gradual_switch_ = faceWarpGradualSwitch;
    }

    public void setFaceWrapGradualThresh(int faceWrapGradualThresh) {
        videoParams.face_warp_gradual_thresh_ = faceWrapGradualThresh;
    }


    public void setWarpLevel1(float warpLevel1) {
        videoParams.warp_level1_ = warpLevel1;
    }

    public void setWarpLevel2(float warpLevel2) {
        videoParams.warp_level2_ = warpLevel2;
    }

    public void setBeautySwitch(boolean beautySwitch) {
        videoParams.beauty_switch_ = beautySwitch;
    }

    public void setSkinSwitch(boolean skinSwitch) {
        videoParams.skin_switch_ = skinSwitch;
    }

    public void setExpressionSwitch(boolean expressionSwitch) {
        videoParams.expression_switch_ = expressionSwitch;
    }

    public void setEyeClassifySwitch(boolean eyeClassifySwitch) {
        videoParams.eye_classify_switch_ = eyeClassifySwitch;
    }

    public void setWarpLevelGroup(XCameraWarpLevelParams warpLevelGroup) {
        videoParams.warp_level_group_ = warpLevelGroup;
    }

    public void setPoseEstimationType(int poseEstimationType) {
        videoParams.pose_estimation_type_ = poseEstimationType;
    }

    public void setWarpType(int warpType) {
        videoParams.warp_type_ = warpType;
    }

    public void setFrameSkip(int frameSkip) {
        videoParams.video_processor_frame_skip_ = frameSkip;
    }

    /*********分割参数设置 start*********/
    public void setSegmentParamsType(boolean videoMode) {
        // Sets the segmentation video_mode_ flag; like the two setters below, it needs the
        // segmentation type.
        segmentationParams.video_mode_ = videoMode;
    }

    public void setSegmentDebugOn(boolean debugOn) {
        segmentationParams.debug_on_ = debugOn;
    }

    public void setReset(boolean reset) {
        this.segmentationParams.reset_ = reset;
    }
    /*********分割参数设置 end*********/

    public VideoParams getVideoParams() {
        return videoParams;
    }

    public void setConstraintEulerAngles(float[] constraint_euler_angles_in) {
        // Null input, or input shorter than three values, is ignored and the current angles stay.
        if (constraint_euler_angles_in == null || constraint_euler_angles_in.length < 3) {
            return;
        }
        // A missing or short target is replaced by a new three-element array before copying. For
        // example, input {5, -10, 0} with no existing angles gives a fresh array holding {5, -10,
        // 0}.
        if (faceParams.constraint_euler_angles_ == null || faceParams.constraint_euler_angles_.length < 3) {
            faceParams.constraint_euler_angles_ = new float[3];
        }
        // Copies the values one element at a time, so later changes to the caller's array do not
        // reach faceParams.
        for (int i = 0; i < constraint_euler_angles_in.length; i++) {
            faceParams.constraint_euler_angles_[i] = constraint_euler_angles_in[i];
        }
    }

    /**
     * Works only for types where baseParams is set. For an unknown type baseParams stays null, so
     * this throws.
     */
    public void setRotateDegree(int degree) {
        baseParams.rotate_degree_ = degree;
    }

    /**
     * Writes to whichever object baseParams aliases; getRestoreDegree reads the same field back.
     */
    public void setRestoreDegree(int degree) {
        baseParams.restore_degree_ = degree;
    }


    /**
     * 人脸检测参数设置 start
     */
    public void setAsynchronousSaveFeatures(boolean asynchronous_save_features) {
        // Face detection setters need faceParams, which the basic, face and video types create;
        // for the video type they write into the VideoParams object.
        faceParams.asynchronous_save_features_ = asynchronous_save_features;
    }

    public void setDetect_single_frame(boolean detect_single_frame) {
        faceParams.detect_single_frame_ = detect_single_frame;
    }

    public void setDebugOutput(String debugOutput) {
        faceParams.debug_output_ = debugOutput;
    }

    public void setPose_estimation_type(int pose_estimation_type) {
        faceParams.pose_estimation_type_ = pose_estimation_type;
    }

    public void setKeypoints_stable_coef(float keypoints_stable_coef) {
        faceParams.keypoints_stable_coef_ = keypoints_stable_coef;
    }

    public void setImage_quality_controller(boolean image_quality_controller) {
        faceParams.image_quality_controller_ = image_quality_controller;
    }

    public void setUse_npd(boolean use_npd) {
        faceParams.use_npd_ = use_npd;
    }

    public void setMaxFaces(int max_faces) {
        faceParams.max_faces_ = max_faces;
    }

    public void setNpdAccelerate(boolean npd_accelerate) {
        faceParams.npd_accelerate_ = npd_accelerate;
    }

    public void setUse_mix(boolean use_mix) {
        faceParams.use_mix_ = use_mix;
    }

    public void setFov(double fov) {
        faceParams.fov_ = fov;
    }

    public void setzNear(double zNear) {
        faceParams.zNear_ = zNear;
    }

    public void setzFar(double zFar) {
        faceParams.zFar_ = zFar;
    }

    public void setFeatureStrict(boolean feature_strict) {
        faceParams.feature_strict_ = feature_strict;
    }

    public void setPose_stable_coef(float pose_stable_coef) {
        faceParams.pose_stable_coef_ = pose_stable_coef;
    }

    public void setSaveFeatures(boolean save_features) {
        faceParams.save_features_ = save_features;
    }

    public void setAsynchronousFaceDetect(boolean asynchronous_face_detect) {
        faceParams.asynchronous_face_detect_ = asynchronous_face_detect;
    }

    public void setSaveFeaturesVersion(int save_features_version) {
        faceParams.save_features_version_ = save_features_version;
    }

    public void setSupperStableMode(boolean supperStableMode) {
        faceParams.supper_stable_mode_ = supperStableMode;
    }
    /**
     * 人脸检测参数设置 end
     */

    public void setFaceDetectDebugOn(boolean debug_on) {
        faceParams.debug_on_ = debug_on;
    }

    /**
     * Requires that the body type was chosen at construction, because bodyLandmarkParams is
     * written directly.
     */
    public void setBodyLandDebugOn(boolean debug_on) {
        bodyLandmarkParams.debug_on_ = debug_on;
    }

    public void setBodylandDebugOutput(String output) {
        bodyLandmarkParams.debug_output_ = output;
    }

    public void setBodyLandDetectSingleFrame(boolean single_frame) {
        // Does nothing for other types, where bodyLandmarkParams is null.
        if (bodyLandmarkParams != null) {
            bodyLandmarkParams.detect_single_frame_ = single_frame;
        }
    }

    public void setUseTracking(boolean use_tracking) {
        if (bodyLandmarkParams != null) {
            bodyLandmarkParams.use_tracking_ = use_tracking;
        }
    }

    /**
     * Goes through baseParams, so it reaches the params object of any known type.
     */
    public void setScaleFactor(float scale_factor) {
        baseParams.scale_factor_ = scale_factor;
    }

    public void setFlipedShow(boolean fliped_show) {
        baseParams.fliped_show_ = fliped_show;

    }

    /**
     * Gives the same state as the video type: one VideoParams serves as base, face and video
     * params.
     */
    public MMParamsInfo() {
        videoParams = new VideoParams();
        baseParams = videoParams;
        faceParams = videoParams;
        paramType = VIDEO_PARAMS_TYPE;
    }

    /**
     * The basic type creates faceParams and also exposes it as baseParams. An unknown type leaves
     * every params field null.
     */
    public MMParamsInfo(final int type) {
        paramType = type;
        switch (paramType) {
            // The basic and face branches build the same state. Only paramType differs, and
            // getParams uses it to choose which field to return.
            case BASIC_PARAMS_TYPE:
                faceParams = new FaceParams();
                baseParams = faceParams;
                break;
            case VIDEO_PARAMS_TYPE:
                videoParams = new VideoParams();
                baseParams = videoParams;
                faceParams = videoParams;
                break;
            case FACE_PARAMS_TYPE:
                faceParams = new FaceParams();
                baseParams = faceParams;
                break;
            case SEGMENT_PARAMS_TYPE:
                segmentationParams = new SegmentationParams();
                baseParams = segmentationParams;
                break;
            case BODY_PARAMS_TYPE:
                bodyLandmarkParams = new BodyLandmarkParams();
                baseParams = bodyLandmarkParams;
                break;
            // Only this branch creates expressParams, which setOriginLandmarks96 and
            // setOriginFaceRects need.
            case EXPRESS_PARAMS_TYPE:
                expressParams = new ExpressParams();
                baseParams = expressParams;
                break;
            default:
                break;
        }
    }

    /**
     * 设置情绪识别使用的人脸关键点原始坐标值
     */
    public void setOriginLandmarks96(float[][] originLandmarks96) {
        // Stores the caller's arrays by reference; their types match those returned by MMCVInfo's
        // getOriginLandmarks96 and getOriginFaceRects.
        expressParams.origin_landmarks96_ = originLandmarks96;
    }

    public void setOriginFaceRects(float[][] originFaceRects) {
        expressParams.orig_face_rect_ = originFaceRects;
    }

    public ExpressParams getExpressParams() {
        return expressParams;
    }

    /**
     * For the basic type this returns baseParams, which is the faceParams that constructor
     * created. Unknown types return null.
     */
    public BaseParams getParams() {

        // For every known type, the returned object is the one the constructor also stored in
        // baseParams, unless one of the public fields was reassigned later.
        switch (paramType) {
            case BASIC_PARAMS_TYPE:
                return baseParams;
            case VIDEO_PARAMS_TYPE:
                return videoParams;
            case FACE_PARAMS_TYPE:
                return faceParams;
            case SEGMENT_PARAMS_TYPE:
                return segmentationParams;
            case BODY_PARAMS_TYPE:
                return bodyLandmarkParams;
            case EXPRESS_PARAMS_TYPE:
                return expressParams;
            default:
                break;
        }
        return null;
    }

    public int getRestoreDegree() {
        return baseParams.restore_degree_;
    }

    public int getRotateDegree() {
        return baseParams.rotate_degree_;
    }

    /**
     * Reads the flag written by setFlipedShow.
     */
    public boolean isFlippedShow() {
        return baseParams.fliped_show_;
    }

    public FaceParams getFaceParams() {
        return faceParams;
    }

    public BaseParams getBaseParams() {
        return baseParams;
    }

    public BodyLandmarkParams getBodyLandmarkParams() {
        return bodyLandmarkParams;
    }

    /**
     * A shared setting written through baseParams, like rotation and scale.
     */
    public void setBusinessType(int businessType){
        baseParams.business_type_ = businessType;
    }
}
