/*
 * Shows a non-cancelable dialog whose image view plays a frame animation built from a drawable
 * array resource. The animation is created in onCreate, which Dialog runs during the first show,
 * so show and showAtFrame can reset and play it right after super.show. dismiss releases it, and
 * any exception in these three methods is swallowed.
 */
package com.tellavo.framework.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import androidx.annotation.LayoutRes
import com.tellavo.framework.R
import com.tellavo.framework.ext.getDrawableArray
import com.tellavo.framework.util.FrameAnimation

open class LoadingDialog @JvmOverloads constructor(
    context: Context,
    theme: Int = R.style.loadingDialog,
    val animRes: Int = R.array.loading,
    val duration: Int = 100,
    @LayoutRes val layout: Int = R.layout.dialog_loading
) : Dialog(context, theme) {

    private var imageView: ImageView? = null
    private var frameAnim: FrameAnimation? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(false)
        setContentView(layout)
        this.imageView = findViewById(R.id.imageview)
        val resources = this.context.resources
        val drawableArray = resources.getDrawableArray(animRes)
        frameAnim = FrameAnimation(this.imageView, drawableArray, duration, true)
    }

    override fun show() {
        // When already visible, the animation keeps running instead of restarting at frame 0.
        if (isShowing) {
            super.show()
            return
        }
        try {
            super.show()
            frameAnim?.reset()
            frameAnim?.play(0)
        } catch (e: Exception) {
        }
    }

    /**
     * Unlike show, this restarts from the given frame even if the dialog is already showing.
     */
    fun showAtFrame(index: Int) {
        try {
            super.show()
            frameAnim?.reset()
            frameAnim?.play(index)
        } catch (e: Exception) {
        }
    }

    override fun dismiss() {
        try {
            super.dismiss()
            imageView?.background = null
            frameAnim?.release()
        } catch (e: Exception) {
        }
    }
}
