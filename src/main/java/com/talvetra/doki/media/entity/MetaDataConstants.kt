/*
 * String constants naming metadata types, plus one landmark type value.
 */
package com.talvetra.doki.media.entity

object MetaDataConstants {
    val TYPE_BLEND = "Blend"
    val TYPE_LIP_STICK = "LipStick"

    val TYPE_EYES_AREA_BLEND = "EyesAreaBlend"
    val TYPE_PUPIL = "Pupil"
    val TYPE_PUPIL_BLEND = "PupilBlend"
    val TYPE_FACE_HIGH_LIGHT_SHADOW = "FaceHighlightShadow"
    val TYPE_DEFAULT_FACE_BLUSH = "DefaultFaceBlush"

    /**
     * Unlike the capitalized type names above, this value is lowercase, and matching is
     * case-sensitive.
     */
    val LANDMARK_TYPE_FACE = "makeup"
}
