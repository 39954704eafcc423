/*
 * Scales a point's x about startProjected.x by scaleX and then adds offset; apply also overwrites
 * the input point's x.
 */
package com.talvetra.camerax.media.filter.eyebrow

import android.graphics.PointF

class Eyebrow2DTransform(val scaleX: Float, val offset: PointF, val startProjected: PointF) {
    fun apply(point: PointF): PointF {
        point.x = (point.x - startProjected.x) * scaleX + startProjected.x
        return PointF(point.x + offset.x, point.y + offset.y)
    }
}
