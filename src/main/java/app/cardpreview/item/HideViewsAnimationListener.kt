/*
 * Hides two layouts when an animation ends: the animated view is cleared first, then both
 * FrameLayouts are set to GONE. Start and repeat events are ignored.
 */
package app.cardpreview.item

import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout

class HideViewsAnimationListener(
    val view: View,
    val firstLayout: FrameLayout,
    val secondLayout: FrameLayout,
) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {
    }

    override fun onAnimationEnd(animation: Animation?) {
        // Clearing first detaches the finished animation from the view before the layouts are
        // hidden.
        view.clearAnimation()
        firstLayout.visibility = View.GONE
        secondLayout.visibility = View.GONE
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }
}
