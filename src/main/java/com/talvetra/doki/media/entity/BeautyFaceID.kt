package com.talvetra.doki.media.entity

object BeautyFaceID {
    /**
     * Empty string meaning no feature; it is a var, so it can change like the others.
     */
    var NONE = ""

    var SKIN = "skin" // 磨皮

    var SKIN_COLOR = "skin_color" // 肤色

    var NASOLABIAL_FOLDS = "nasolabial_folds" // 祛法令纹

    var THIN_FACE = "thin_face" // 瘦脸

    var JAW_SHAPE = "jaw_shape" // 下颌骨

    var FACE_WIDTH = "face_width" // 脸宽

    var CHIN_LENGTH = "chin_length" // 下巴

    var FOREHEAD = "forehead" // 额头

    var SHORTEN_FACE = "shorten_face" // 短脸

    /**
     * Same string as MakeupDetailID.EYE_SPARKLE, so a bare string cannot tell a beauty ID from a
     * makeup detail.
     */
    var EYE_SPARKLE = "eye_sparkle" // 眼部微闪

    var BIG_EYE = "big_eye" // 大眼

    var EYE_HEIGHT = "eye_height" // 眼高

    var EYE_TILT = "eye_tilt" // 眼睛角度

    var EYE_DISTANCE = "eye_distance" // 眼距

    var SKIN_SMOOTHING_EYES = "skin_smoothing_eyes" // 眼部磨皮

    var SKIN_SMOOTHING_EYES_LIDS = "skin_smoothing_eyes_lids" // 眼睑磨皮

    var NOSE_LIFT = "nose_lift" // 鼻梁

    var NOSE_SIZE = "nose_size" // 鼻型

    var NOSE_WIDTH = "nose_width" // 鼻翼

    var NOSE_RIDGE_WIDTH = "nose_ridge_width" // 鼻梁宽度

    var NOSE_TIP_SIZE = "nose_tip_size" // 鼻头大小

    var LIP_THICKNESS = "lip_thickness" // 唇峰/唇厚度

    var MOUTH_SIZE = "mouth_size" // 嘴型

    var TEETH_WHITEN = "teeth_whiten" // 牙齿美白

    var FACE_ILLUMINATION = "face_illumination"
}
