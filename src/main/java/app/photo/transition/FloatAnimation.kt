/*
 * Interpolates a float between two values over a time window. Progress is shaped by an
 * Interpolator, or by a cubic Bezier PathInterpolator built from two control points.
 */
package app.photo.transition

import android.view.animation.Interpolator
import android.view.animation.PathInterpolator

class FloatAnimation(
    private val startValue: Float,
    endValue: Float,
    private val startTime: Long,
    private val endTime: Long,
    private val interpolator: Interpolator
) {
    private val valueRange = endValue - startValue
    private val duration = endTime - startTime

    constructor(
        startValue: Float,
        endValue: Float,
        startTime: Long,
        endTime: Long,
        x1: Float,
        y1: Float,
        x2: Float,
        y2: Float
    ) : this(startValue, endValue, startTime, endTime, PathInterpolator(x1, y1, x2, y2))

    /**
     * Progress is (time - startTime)/duration, so it falls outside 0..1 beyond the window. For
     * example, going from 0 to 0.5 over 8000..10000 with a linear interpolator gives 0.25 at 9000.
     */
    fun valueAt(time: Long): Float {
        val p = interpolator.getInterpolation((time - startTime).toFloat() / duration)
        return startValue + valueRange * p
    }

    fun isActive(time: Long): Boolean = time in startTime..endTime
}
