/*
 * Identity interpolator: the input fraction is returned unchanged, so progress stays linear.
 */
package app.photo.transition

import android.view.animation.Interpolator

class LinearInterpolator2 : Interpolator{
    override fun getInterpolation(input: Float): Float {
        return input
    }
}
