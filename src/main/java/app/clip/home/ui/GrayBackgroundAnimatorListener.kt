/*
 * Restyles a FrameLayout once an animation ends by replacing its background with a round-corner
 * drawable in a fixed color.
 */
package app.clip.home.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.Color
import android.widget.FrameLayout
import com.tellavo.framework.util.ShapeBackgroundUtil
import com.tellavo.framework.util.UIUtil

class GrayBackgroundAnimatorListener(
    private val layout: FrameLayout
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator?) {
        // Only the end is handled, so a cancelled animation still leaves this background in place.
        layout.background = ShapeBackgroundUtil.getRoundCornerDrawable(UIUtil.dip2px(26.0f), Color.parseColor("#c7c1de"))
    }
}
