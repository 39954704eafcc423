/*
 * Builds a tone curve with identity red, green and blue channels and a composite curve whose
 * midpoint at 98 is raised toward 145 by intensity.
 */
package com.talvetra.doki.filter.makeup

import android.graphics.Point

class CXToneCurveWarpperFilter :
    CXToneCurveFilter(rgb, rgb, rgb, rgbCoposite) {

    companion object {
        val rgb = arrayOf(Point(0, 0), Point(255, 255))
        val rgbCoposite = arrayOf(Point(0, 0), Point(98, 98), Point(255, 255))
    }

    var intensity: Float = 0f
        set(value) {
            // Only a changed value rebuilds the curve; for example, intensity 0.5 maps the
            // midpoint to 121.
            if (field != value) {
                update(
                    rgb, rgb, rgb, arrayOf(
                        Point(0, 0),
                        Point(98, (98 + (145 - 98) * value).toInt()),
                        Point(255, 255)
                    )
                )
            }
            field = value
        }

    override fun onDrawFrame() {
        super.onDrawFrame()
    }
}
