/*
 * Turns a full-screen white view into a front-camera flash. showFlash shows the view and sets the
 * window to full brightness. After FrontFlashDuration it hides the view, tells the listener to
 * take the photo, and restores the saved brightness.
 */
package com.tellavo.zao.recorder.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.tellavo.zao.recorder.R
import com.growingio.android.sdk.autoburry.VdsAgent
import com.mm.mmutil.task.MomoMainThreadExecutor

class FrontFlashView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attributeSet, defStyle) {

    var oriBrightness = 0f
    fun showFlash(activity: Activity?, flashViewListener: FrontFlashViewListener) {
        if (activity == null) return
        val window = activity.window ?: return
        visibility = VISIBLE
        VdsAgent.onSetViewVisibility(this, VISIBLE)
        window.attributes.run {
            // The prior brightness is kept in oriBrightness so the delayed task can put it back.
            oriBrightness = window.attributes.screenBrightness
            screenBrightness = 1f
            // Assigning the attributes back to the window makes the window apply the new
            // brightness.
            window.attributes = this
        }
        // onTakePhoto runs while the screen is still at full brightness, before the saved
        // brightness is restored.
        MomoMainThreadExecutor.postDelayed(FrontFlashTag, {
            visibility = GONE
            VdsAgent.onSetViewVisibility(this, GONE)
            flashViewListener.onTakePhoto()
            window.attributes.run {
                screenBrightness = oriBrightness
                window.attributes = this
            }
        }, FrontFlashDuration)
    }

    init {
        setBackgroundColor(context.resources.getColor(R.color.r_white))
    }

    companion object {
        const val FrontFlashTag = "FrontFlashTag"
        const val FrontFlashDuration = 1000L
    }
}
