/*
 * Projects a 3D model point to 2D: the first six rotation entries are scaled, used as two rows of
 * a matrix, offset by the translation, and y is flipped against size.
 */
package com.talvetra.camerax.media.filter.eyebrow

import android.graphics.PointF

class FaceProjection constructor(
        private val scale: Float,
        private val rotation: FloatArray,
        private val translation: FloatArray, private val size: Int) {

    public fun project(modelPoint: FloatArray): PointF {
        val rotated = rotation.map { f -> f * this.scale }.toFloatArray()
        val x = rotated[0] * modelPoint[0] + rotated[1] * modelPoint[1] + rotated[2] * modelPoint[2] + translation[0]
        val y = rotated[3] * modelPoint[0] + rotated[4] * modelPoint[1] + rotated[5] * modelPoint[2] + translation[1]
        // With size 100, a computed y of 30 is returned as 70.
        return PointF(x, size - y)
    }
}
