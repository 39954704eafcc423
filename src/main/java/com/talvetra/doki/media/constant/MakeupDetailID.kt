package com.talvetra.doki.media.constant

/**
 * Keys for single makeup details. They are vars, so comparisons only match while nobody reassigns
 * them.
 */
object MakeupDetailID {
    var REMOVE = "remove" //卸妆

    var BLUSH = "blush" //腮红

    var FACE_SHADOWS = "face_shadows"//阴影

    var LIPS_2 = "lips_2"//唇彩

    var EYE_SPARKLE = "eye_sparkle" //眼部微闪

    var EYE_SHADOW = "eye_shadow" //眼影

    var PUPIL = "pupil" //美瞳

    var EYE_BROW = "eye_brow" //眉毛

    var EYE_LIDS = "eye_lids" //眼睑

}
