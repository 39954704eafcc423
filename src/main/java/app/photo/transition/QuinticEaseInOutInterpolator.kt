/*
 * Quintic ease-in-out: 16t⁵ before the midpoint, mirrored after it. So 0.25 gives 0.015625 and
 * 0.75 gives 0.984375.
 */
package app.photo.transition

import android.view.animation.Interpolator

class QuinticEaseInOutInterpolator : Interpolator {
    override fun getInterpolation(input: Float): Float {
        return if (input < 0.5) {
            (16 * input * input * input * input * input)
        } else {
            (16 * (input - 1) * (input - 1) * (input - 1) * (input - 1) * (input - 1) + 1)
        }
    }
}
