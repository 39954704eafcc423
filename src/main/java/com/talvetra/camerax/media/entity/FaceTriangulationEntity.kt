/*
 * Holds triangulation data for one landmark model: short arrays for regions such as lips, teeth,
 * eyes, brows, pupils and skin-smoothing areas, plus integer bounds and an integer landmarks
 * field. FaceParameter.eyeBoundBox reads eyesSamplePoint from it.
 */
package com.talvetra.camerax.media.entity

class FaceTriangulationEntity {
    var lipsSample: ShortArray? = null
    var foreheadForSkinSmoothing: ShortArray? = null
    var eyesAreaForSkinSmoothing: ShortArray? = null
    var nasolabialFoldsAreaForSkinSmoothing: ShortArray? = null
    var indexes: ShortArray? = null
    var lips: ShortArray? = null
    var lip_with_chin: ShortArray? = null
    var teeth: ShortArray? = null
    var right: Int = 0
    var left: Int = 0
    var top:Int = 0
    var bottom :Int = 0
    var landmarks: Int = 0
    var right_eye: ShortArray? = null
    var left_eye: ShortArray? = null
    var right_eyebrow: ShortArray? = null
    var left_eyebrow: ShortArray? = null
    var right_pupil: ShortArray? = null
    var left_pupil: ShortArray? = null
    var eyesSamplePoint: ShortArray? = null
}
