/*
 * Shows a dialog whose action menu opens and closes with animations. show() opens the window, then
 * grows a backdrop, turns an add button and moves two items out. dismiss() plays the closing
 * animations and closes the window only after a delayed task tagged "dismiss".
 * onDetachedFromWindow cancels that task. Each view is nullable, and a null view just skips its
 * animation.
 */
package com.zenmerex.moxie.home.view

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.clip.home.ui.GrayBackgroundAnimatorListener
import app.clip.home.ui.WhiteBackgroundAnimatorListener
import com.tellavo.framework.util.UIUtil
import com.mm.mmutil.task.MomoMainThreadExecutor

class HomeActionMenuDialog protected constructor(context: Context) : Dialog(context) {

    private var backdropView: View? = null
    private var addButton: FrameLayout? = null
    private var leftItem: LinearLayout? = null
    private var rightItem: LinearLayout? = null

    /**
     * When false, dismiss closes at once with no closing animation.
     */
    var animEnabled = false

    override fun dismiss() {
        if (!animEnabled) {
            super.dismiss()
            return
        }
        // All four closing animations start together. The backdrop takes 200 ms and the other
        // three take 300 ms.
        backdropView?.animate()?.scaleX(0.8f)?.scaleY(0.8f)
            ?.setDuration(200)
            ?.setInterpolator(DecelerateInterpolator())
            ?.start()
        addButton?.let { it.animate().rotation(0f).setDuration(300).setListener(GrayBackgroundAnimatorListener(it)).start() }
        leftItem?.animate()?.translationX(0f)?.translationY(0f)?.alpha(0.0f)
            ?.setDuration(300)?.setInterpolator(OvershootInterpolator())?.start()
        rightItem?.animate()?.translationX(0f)?.translationY(0f)?.alpha(0.0f)
            ?.setDuration(300)?.setInterpolator(OvershootInterpolator())?.start()
        // The 300 ms delay matches the longest closing animation, so the window closes only after
        // every animation has finished.
        MomoMainThreadExecutor.postDelayed("dismiss", Runnable { super.dismiss() }, 300)
    }

    override fun onDetachedFromWindow() {
        backdropView?.clearAnimation()
        addButton?.clearAnimation()
        leftItem?.clearAnimation()
        rightItem?.clearAnimation()
        // Cancels the delayed close so it cannot run after the window has left the screen.
        MomoMainThreadExecutor.cancelAllRunnables("dismiss")
        super.onDetachedFromWindow()
    }

    override fun show() {
        // super.show() runs first so the window is attached before any view animates.
        super.show()
        backdropView?.setVisibility(View.VISIBLE)
        backdropView?.animate()?.scaleX(15f)?.scaleY(15f)?.setDuration(400)?.setInterpolator(DecelerateInterpolator())?.start()
        addButton?.let { it.animate().rotation(45f).setDuration(250).setListener(WhiteBackgroundAnimatorListener(it)).start() }
        // The two items move 107 dp up and 81 dp out, the left one to -81 dp and the right one to
        // +81 dp, and they overshoot before settling.
        leftItem?.animate()?.translationX(UIUtil.dip2px(-81f).toFloat())?.translationY(UIUtil.dip2px(-107f).toFloat())
            ?.setDuration(500)?.setInterpolator(OvershootInterpolator())?.start()
        rightItem?.animate()?.translationX(UIUtil.dip2px(81f).toFloat())?.translationY(UIUtil.dip2px(-107f).toFloat())
            ?.setDuration(500)?.setInterpolator(OvershootInterpolator())?.start()
    }
}
