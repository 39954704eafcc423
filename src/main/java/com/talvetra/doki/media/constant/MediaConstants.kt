/*
 * Holds constants shared by the media code: aspect ratios, asset and resource names, model
 * directories, MIME types, and tuning values for face detection and brightness. Most members are
 * read-only vals. Two are vars, so any code can change them at runtime and every later reader sees
 * the change. getSize holds the only logic: it keeps the smaller side of the given frame and
 * derives the other side from a ratio.
 */
package com.talvetra.doki.media.constant

import com.talvetra.doki.media.utils.AspectRatio
import com.core.glcore.config.Size

object MediaConstants {

    val APP_ID = ""

    /** 分辨率 */
    val ASPECT_RATIO_4_3 = AspectRatio.of(4, 3)
    val ASPECT_RATIO_16_9 = AspectRatio.of(16, 9)
    val ASPECT_RATIO_1_1 = AspectRatio.of(1, 1)
    /**
     * Same 1:1 ratio as ASPECT_RATIO_1_1, and nothing in its value marks it as circular, so the
     * ratio alone cannot tell the two apart.
     */
    val ASPECT_RATIO_CIRCLE = AspectRatio.of(1, 1)
    val DEFAULT_ASPECT_RATIO = ASPECT_RATIO_4_3
    val EFFECT_NAME = "effect"
    val EFFECT_RAINBOW_NAME = "rainbow"

    val META_DATA_NAME = "metadata.json"
    /**
     * Marked const, so this string is inlined into callers at compile time, unlike the plain vals
     * around it.
     */
    const val GROUP_PHOTO = "group_photo"
    const val Christmas = "group_photo_sd"

    val FINDER_NAME = "finder"
    val FACE_FINDER_NAME = "face_finder"

    val MODEL_NAME = "model"
    val MMCV_MODEL_NAME = "mmcvModel"
    val FACE_FEATURES_MODEL_NAME = "faceFeatures"
    val MMCV_SG_MODEL_NAME = "imageSegmenterPrecise"
    val GENDER_MODEL = "android_genderV2"
    val AGE_MODEL = "android_ageV2"

    val SCRIPT_NAME = "script_js";
    val FACIALRECOGNITION_NAME = "FacialRecognition"
    val FILTER_NAME = "light_room_filters";
    val MAKEUP_NAME = "makeup";
    val STYLE_NAME = "style_v2";
    val BEAUTIFUL_NAME = "beautiful";
    val WHITENING_NAME = "whitening"

    /**
     * A var, so any code may reassign it, and every later reader of MediaConstants sees the new
     * name.
     */
    var SKIN_ANALYZE_NAME = "skinAnalyze"

    const val DEFAULT_FILTER = "0191"

    val INTERNAL_LIPS_OR01_DEFAULT_NAME = "CXPreset.Lips.OR01"
    val INTERNAL_MOISTENLIP_DEFAULT_NAME = "CXPreset.MoistenLip.Default"
    val INTERNAL_EYESPARKLE_DEFAULT_NAME = "CXPreset.EyeSparkle.Default"
    val INTERNAL_FACESHADOWS_DEFAULT_NAME = "CXPreset.FaceShadows.4"
    val INTERNAL_FACEBLUSH_DEFAULT_NAME = "CXPreset.FaceBlush.Default"

    val INTERNAL_RESOURCE = "Internal.Resource"
    val INTERNAL_NAME = "internal"

    val FACE_WIDTH = 0.5f
    val NOSE_SHAPE = 0.5f
    val LIP_THICKNESS = 0.5f
    val CHIN_LENGTH = 0.5f
    val EYE_SIZE = 0.5f
    val FACE_ROTATE_PHOTO = 25f

    val DEFAULT_LOOK_UP_INTENSITY = 0.7f

    val RESOURCE_TYPE_UIRESOURCES = "uiResources"
    val RESOURCE_TYPE_FILTER = "filter"
    val RESOURCE_TYPE_MAKEUP = "makeup"
    val RESOURCE_TYPE_FACE = "beautyFace"
    /**
     * Holds the same text as STYLE_NAME, while RESOURCE_TYPE_STYLE_V2 uses a different spelling,
     * so the two are not interchangeable.
     */
    val RESOURCE_TYPE_STYLE = "style_v2"
    val RESOURCE_TYPE_STYLE_V2 = "styleV2"
    val RESOURCE_TYPE_SCRIPT = "script"
    val RESOURCE_TYPE_MODAL = "modal"
    val RESOURCE_TYPE_EFFECT = "specialEffects"

    val LOCAL_UI_RESOURCE_GUILD = "local_guild"
    val LOCAL_UI_NAME = "localui"
    val LOCAL_FILTER_UI_NAME = "filter_ui"
    val LOCAL_BEAUTYFACE_UI_NAME = "beautyface_ui"
    val LOCAL_STYLE_UI_NAME = "style_ui"
    val LOCAL_EFFECT_UI_NAME = "effect_ui"
    val LOCAL_MAKEUP = "local_makeup"
    val LOCAL_EYE_LIDS = "local_eye_lids"

    val LOCAL_FILTER_JSON_NAME = "networkApi/filterData.json"
    val LOCAL_BEAUTYFACE_JSON_NAME = "networkApi/beautyFaceData.json"
    val LOCAL_STYLEV2_JSON_NAME = "networkApi/styleV2Data.json"
    val LOCAL_EFFECT_JSON_NAME = "networkApi/effectData.json"


    val CONFIG_NAME = "configInternalResource.json"

    val VIDEO_3GP = "video/3gp"
    val VIDEO_MP4 = "video/mp4"

    val IMAGE_PNG = "image/png"
    val IMAGE_JPEG = "image/jpeg"
    val IMAGE_JPG = "image/jpg"

    val ASSET_MODEL_DIR = "model/";
    /**
     * Each asset directory below is ASSET_MODEL_DIR plus a literal folder name that repeats a
     * model name above, such as model/mmcvModel/. Renaming a model constant does not update these
     * paths.
     */
    val ASSET_MMCV_MODEL_DIR = ASSET_MODEL_DIR + "mmcvModel/";
    val ASSET_AGE_DIR = ASSET_MODEL_DIR + "android_ageV2/";
    val ASSET_GENDER_DIR = ASSET_MODEL_DIR + "android_genderV2/";
    val ASSET_FACE_FEATURES = ASSET_MODEL_DIR + "faceFeatures/";
    val ASSET_IMAGE_SEGMENTER_PRECISE = ASSET_MODEL_DIR + "imageSegmenterPrecise/";
    val ASSET_BODY_LANDMARK_DIR = ASSET_MODEL_DIR + "bodyLandmark/";
    val UNZIP_SUCCESS_FILE_NAME = "success"

    val FACE_METERING_RATE = 15

    //检测相机画面中的人脸检测 每隔多少帧检测一次
    val FACE_DETECT_RATE = 40


    val FACE_DETECT_DURATION = 3000

    /*灯光强度*/
    val SCREEN_DEFAULT_VALUE = 1f / 20f
    /**
     * Mutable like SKIN_ANALYZE_NAME, so the value read depends on whether any code has reassigned
     * it.
     */
    var SCREEN_SPECIAL_VALUE = 2.0f

    val DEFULT_SCREEN_BRIGHTNESS = 0.8f

    val WEIBO_UID = "YOUR_WEIBO_UID"
    val APP_ID_MPUSH = "YOUR_MPUSH_APP_ID"
    val APP_KEY_MPUSH = "YOUR_MPUSH_APP_KEY"

    /**
     * Preview sizes are 720 at every level and picture sizes are 1080, so choosing a medium or low
     * variant gives the same number.
     */
    val BASE_PREVIEW_NUMBER = 720
    val BASE_PREVIEW_MEDIUM_NUMBER = 720
    val BASE_PREVIEW_LOW_NUMBER = 720
    val BASE_PICTURE_NUMBER = 1080
    val BASE_PICTURE_MEDIUM_NUMBER = 1080
    val BASE_PICTURE_LOW_NUMBER = 1080

    val GUILD_EFFECT_RESOURCE_ID = "default"
    val GUILD_EFFECT_RESOURCE_FILE_NEME = "activity_message"

    /**
     * Keeps the smaller side, or the width on a tie, and sets the other side to that side times
     * aspectRatio.toFloat(), truncated to Int. For example, width 720, height 1280 and a ratio
     * float of 1.778 give 720 × 1.778 = 1280.16, so the result is Size(720, 1280).
     */
    fun getSize(width: Int, height: Int, aspectRatio: AspectRatio): Size {
        if (width <= height) {
            return Size(width, aspectRatio.toFloat().times(width).toInt()!!.shl(4).shr(4))
        } else {
            // Landscape branch: the height is kept and the width is derived. With 1280 × 720 and a
            // ratio float of 1.778, this gives Size(1280, 720).
            return Size(aspectRatio.toFloat().times(height).toInt()!!.shl(4).shr(4), height)
        }
    }
}
