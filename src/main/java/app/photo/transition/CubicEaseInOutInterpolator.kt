/*
 * Cubic ease-in-out: the curve is 4t³ below the midpoint and a mirrored cubic above it. For
 * example, 0.25 maps to 0.0625 and 0.75 maps to 0.9375.
 */
package app.photo.transition

import android.view.animation.Interpolator

/**
 * 三阶缓入缓出插值器
 */
class CubicEaseInOutInterpolator() : Interpolator {
    override fun getInterpolation(input: Float): Float {
        if (input < 0.5f) {
            return Math.pow(input.toDouble(), 3.0).toFloat() * 4
        } else {
            return (Math.pow((2 * input - 2).toDouble(), 2.0) * (input - 1)).toFloat() + 1
        }
    }
}
