/*
 * Holds the fixed string keys that name each beauty-face adjustment, grouped as the section
 * comments show: skin, face shape, eyes, nose, lips and teeth. Some keys stand alone, while others
 * carry a prefix before a dot, such as faceAdjustments or teethWhitenSettings, and the whole
 * string including the dot is the key.
 */
package com.talvetra.doki.media.entity

/**
 * Each key is a plain val rather than a const val, so it is read through a getter and cannot be an
 * annotation argument; most names share a stem with a multiplier in BeautyRatio, but EYE_LIDS and
 * TOOTH do not.
 */
object BeautyFaceKeyType {

//    美肤

    //磨皮
    val BEAUTY_FACE_TYPE_DERMABRASION_KEY = "overallSkinSmoothingAmount"
    //美白
    val BEAUTY_FACE_TYPE_WHITENING_KEY = "colorEnhancementAmount"

// 美型系

    // 下颚
    val BEAUTY_FACE_TYPE_MANDIBLE_KEY = "faceAdjustments.thinFace"

    // 大小脸
    val BEAUTY_FACE_TYPE_FACE_CUT_KEY = "faceAdjustments.jawShape"

    // 下巴
    val BEAUTY_FACE_TYPE_CHIN_KEY = "faceAdjustments.chinLength"

    // 额头
    val BEAUTY_FACE_TYPE_FOREHEAD_KEY = "faceAdjustments.forehead"

    // 缩脸
    val BEAUTY_FACE_TYPE_SHORTEN_FACE_KEY = "faceAdjustments.shortenFace"

    // 瘦脸
    val BEAUTY_FACE_TYPE_FACE_LIFT_KEY = "faceAdjustments.faceWidth"

// 大眼组

    //眼睛
    val BEAUTY_FACE_TYPE_BIG_EYES_KEY = "faceAdjustments.eyeSize"

    //眼角
    val BEAUTY_FACE_TYPE_EYE_ANGLE_KEY = "faceAdjustments.eyeTilt"

    //眼距
    val BEAUTY_FACE_TYPE_EYE_DISTANCE_KEY = "faceAdjustments.eyeDistance"


// 眼部组

    // 下眼睑
    val BEAUTY_FACE_TYPE_EYE_LIDS_KEY = "plumpLowerEyelidsAmount"

    //去眼袋
    val BEAUTY_FACE_TYPE_EYE_BAG_KEY = "eyesAreaAmount"

// 鼻部组

    // 鼻高
    val BEAUTY_FACE_TYPE_NOSE_HEIGHT_KEY = "faceAdjustments.noseLift"

    // 鼻梁（鼻头）
    val BEAUTY_FACE_TYPE_NOSE_SIZE_KEY = "faceAdjustments.noseSize"

    // 鼻宽
    val BEAUTY_FACE_TYPE_NOSE_WIDTH_KEY = "faceAdjustments.noseWidth"

    // 鼻梁
    val BEAUTY_FACE_TYPE_NOSE_BRIDGE_KEY = "faceAdjustments.noseRidgeWidth"

    // 鼻头
    val BEAUTY_FACE_TYPE_NOSE_POINT_KEY = "faceAdjustments.noseTipSize"

// 唇部组

    // 嘴厚
    val BEAUTY_FACE_TYPE_LIP_THICKNESS_KEY = "faceAdjustments.lipThickness"

    // 嘴型
    val BEAUTY_FACE_TYPE_LIP_SIZE_KEY = "faceAdjustments.mouthSize"

// 牙齿

    // 美牙
    val BEAUTY_FACE_TYPE_TOOTH_KEY = "teethWhitenSettings.amount"

}
