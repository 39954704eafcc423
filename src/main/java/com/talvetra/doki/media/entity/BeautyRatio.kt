package com.talvetra.doki.media.entity

/**
 * Global scale factors per beauty setting, mostly 1f, which leaves a value as it is. They are
 * mutable vars on a singleton, so a change made anywhere affects every later reader. Example: with
 * the mandible ratio at 0.7f, a value of 0.5 would become 0.35 if multiplied. Entries marked 占位
 * have no matching key in BeautyFaceKeyType.
 */
object BeautyRatio {
    //磨皮
    var BEAUTY_FACE_TYPE_DERMABRASION_RATIO = 1f
    //美白
    var BEAUTY_FACE_TYPE_WHITENING_RATIO = 1f
    //法令纹 占位
    var BEAUTY_FACE_TYPE_NASOLABIAL_FOLDS_RATIO = 1f
    //下颚
    var BEAUTY_FACE_TYPE_MANDIBLE_RATIO = 0.7f
    //大小脸
    var BEAUTY_FACE_TYPE_FACE_CUT_RATIO = 1f
    //下巴
    var BEAUTY_FACE_TYPE_CHIN_RATIO = 1f
    //额头
    var BEAUTY_FACE_TYPE_FOREHEAD_RATIO = 1f
    //缩脸
    var BEAUTY_FACE_TYPE_SHORTEN_FACE_RATIO = 1f
    //瘦脸
    var BEAUTY_FACE_TYPE_FACE_LIFT_RATIO = 0.8f
    //眼睛
    var BEAUTY_FACE_TYPE_BIG_EYES_RATIO = 1f
    //眼部 占位字段
    var BEAUTY_FACE_TYPE_EYE_HEIGHT_RATIO = 1f
    //眼角
    var BEAUTY_FACE_TYPE_EYE_ANGLE_RATIO = 0.5f
    //眼距
    var BEAUTY_FACE_TYPE_EYE_DISTANCE_RATIO = 1f

    //去眼袋
    var BEAUTY_FACE_TYPE_EYE_BAG_RATIO = 1f

    //下眼睑
    var BEAUTY_FACE_TYPE_EYES_LIDS = 1f
    //鼻高
    var BEAUTY_FACE_TYPE_NOSE_HEIGHT_RATIO = 1f
    //鼻梁（鼻头）
    var BEAUTY_FACE_TYPE_NOSE_SIZE_RATIO = 1f
    //鼻宽
    var BEAUTY_FACE_TYPE_NOSE_WIDTH_RATIO = 1f
    //鼻梁
    var BEAUTY_FACE_TYPE_NOSE_BRIDGE_RATIO = 1f

    //鼻头
    var BEAUTY_FACE_TYPE_NOSE_POINT_RATIO = 1f

    //嘴厚
    var BEAUTY_FACE_TYPE_LIP_THICKNESS_RATIO = 0.8f
    //嘴型
    var BEAUTY_FACE_TYPE_LIP_SIZE_RATIO = 1f
    //美牙
    var BEAUTY_FACE_TYPE_TEETH_WHITEN_RATIO = 1f
    // 亮眼 占位
    var BEAUTY_FACE_TYPE_EYE_SPARKLE_RATIO = 1f
    //面部光影
    var BEAUTY_FACE_TYPE_FACE_ILLUMINATION_RATIO = 1f

}
