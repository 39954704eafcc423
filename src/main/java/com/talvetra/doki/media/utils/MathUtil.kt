/*
 * Geometry helpers on PointF. Here only the straight-line distance between two points, worked out
 * in double and returned as float.
 */
package com.talvetra.doki.media.utils

import android.graphics.PointF

object MathUtil {

    /**
     * Euclidean distance between two points.
     */
    @JvmStatic
    fun distance(a: PointF, b: PointF): Float {
        val dx = a.x - b.x
        val dy = a.y - b.y
        return Math.sqrt((dx * dx + dy * dy).toDouble()).toFloat()
    }
}
