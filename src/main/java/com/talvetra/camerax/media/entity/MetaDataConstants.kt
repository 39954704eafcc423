/*
 * Holds fixed string values as read-only properties of one object: seven effect type names and one
 * landmark type, so callers share a single spelling.
 */
package com.talvetra.camerax.media.entity

object MetaDataConstants {
    val TYPE_BLEND = "Blend"
    val TYPE_LIP_STICK = "LipStick"                   // 嘴唇
    val TYPE_EYES_AREA_BLEND = "EyesAreaBlend"        // 眼影
    val TYPE_PUPIL = "Pupil"                          // 瞳孔
    val TYPE_PUPIL_BLEND = "PupilBlend"               // 瞳孔（美瞳，彩）
    val TYPE_FACE_HIGH_LIGHT_SHADOW = "FaceHighlightShadow"
    val TYPE_DEFAULT_FACE_BLUSH = "DefaultFaceBlush"

    val LANDMARK_TYPE_FACE = "makeup"

}
