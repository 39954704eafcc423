/*
 * Plain mutable holder for a face's bounding box plus index arrays for regions such as the eyes,
 * lips, teeth and forehead; every array starts null until a caller fills it.
 */
package com.talvetra.doki.media.entity

class FaceTriangulationEntity {
    /**
     * The bounds start at 0, so an unfilled entity describes an empty box at the origin.
     */
    var top: Int = 0
    var bottom: Int = 0
    var left: Int = 0
    var right: Int = 0
    var indexes: ShortArray? = null
    var eyesAreaForSkinSmoothing: ShortArray? = null
    var foreheadForSkinSmoothing: ShortArray? = null
    var nasolabialFoldsAreaForSkinSmoothing: ShortArray? = null
    var lips: ShortArray? = null
    var left_eyebrow: ShortArray? = null
    var left_eye: ShortArray? = null
    var left_pupil: ShortArray? = null
    var right_eyebrow: ShortArray? = null
    var right_eye: ShortArray? = null
    var right_pupil: ShortArray? = null
    var teeth: ShortArray? = null
    var lip_with_chin: ShortArray? = null
    var eyesSamplePoint: ShortArray? = null
    var lipsSample: ShortArray? = null
    var landmarks = 0
}
