/*
 * Quadratic ease-in-out: the curve is 2t² up to the midpoint, then -1+(4-2t)t. For example, 0.25
 * gives 0.125 and 0.75 gives 0.875.
 */
package app.photo.transition

import android.view.animation.Interpolator

class QuadraticEaseInOutInterpolator : Interpolator {
    override fun getInterpolation(input: Float): Float {
        return if (input < 0.5) {
            2 * input * input
        } else {
            -1 + (4 - 2 * input) * input
        }
    }
}
