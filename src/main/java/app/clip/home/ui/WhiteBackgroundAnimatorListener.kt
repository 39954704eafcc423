/*
 * Sets a FrameLayout's background to a round-corner drawable once an animation ends. It builds the
 * drawable the same way as GrayBackgroundAnimatorListener, with a different color string.
 */
package app.clip.home.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.Color
import android.widget.FrameLayout
import com.tellavo.framework.util.ShapeBackgroundUtil
import com.tellavo.framework.util.UIUtil

class WhiteBackgroundAnimatorListener(
    private val layout: FrameLayout
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator?) {
        // The value 26 is passed through UIUtil.dip2px before it reaches the drawable builder.
        layout.background = ShapeBackgroundUtil.getRoundCornerDrawable(UIUtil.dip2px(26.0f), Color.parseColor("#ffffff"))
    }
}
