/*
 * A dialog that shows the state of a payment check. showLoading plays a looping frame animation
 * with a checking message. showFailed swaps in a failure icon and the given text. dismiss releases
 * the animation and clears the state. canShow gates both show methods and is reset to true only by
 * dismiss. The close text finishes the host when it is a SubscribeH5Activity and otherwise just
 * dismisses.
 */
package com.zenmerex.moxie.h5.widget

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import app.device.AppStorage

import com.tellavo.framework.ext.getDrawableArray
import com.tellavo.framework.util.FrameAnimation
import com.tellavo.framework.util.ShapeBackgroundUtil
import com.tellavo.framework.util.UIUtil
import com.zenmerex.moxie.h5.subscribe.view.SubscribeH5Activity
import com.zenmerex.pep.R

open class PayResultDialog(mContext: Context): Dialog(mContext, R.style.CustomDialog) {

    private var loadingView: ImageView
    private var contentText: TextView
    private var loadingAnimation: FrameAnimation
    private var closeText: TextView
    var canShow = true

    init {
        val activity = if (mContext is Activity) mContext else null
        setCancelable(false)
        val dialogCover = View.inflate(mContext, R.layout.dialog_paymeng_result, null)
        dialogCover.background = ShapeBackgroundUtil.getRoundCornerDrawable(UIUtil.dip2px(12f), UIUtil.getColor(R.color.white))
        setContentView(dialogCover)
        loadingView = findViewById(R.id.iv_loading_anim)
        contentText = findViewById(R.id.tv_content)
        // Built once per dialog from the R.array.loading drawables. showLoading resets and replays
        // it, and dismiss releases it.
        loadingAnimation = FrameAnimation(loadingView, mContext.resources.getDrawableArray(R.array.loading), 100, true)

        closeText = findViewById(R.id.tv_no_pay_close)
        closeText.setOnClickListener {
            // Smart-casts the constructor context, so the whole host screen closes instead of only
            // this dialog.
            if (mContext is SubscribeH5Activity) {
                mContext.finish()
            } else {
                dismiss()
            }
        }
    }
    fun showLoading() {
        // Cancelability is set before the canShow check, so a blocked call still makes the dialog
        // non-cancelable.
        setCancelable(false)
        if (!canShow) return
        super.show()
        loadingView.visibility = View.VISIBLE
        loadingAnimation.reset()
        loadingAnimation.play(0)
        contentText.text = context.getString(R.string.pay_result_check_alert)
        closeText.text = context.getString(R.string.pay_result_no_pay_close)
    }

    override fun dismiss() {
        setCancelable(true)
        super.dismiss()
        loadingView.background = null
        loadingAnimation.release()
        // Reopens the gate, so the next showLoading or showFailed can display again.
        canShow = true
    }

    fun showFailed(failedText: String?) {
        setCancelable(true)
        // A null or empty message shows nothing, though cancelability has already been switched
        // on.
        if (!canShow || TextUtils.isEmpty(failedText)) return
        super.show()
        loadingAnimation.pauseAnimation()
        loadingView.visibility = View.VISIBLE
        // Replaces the animation frame with a static failure icon on the same ImageView.
        loadingView.setImageResource(R.drawable.icon_pay_failed)
        contentText.text = failedText
        closeText.text = AppStorage.application.getString(R.string.pay_result_close)
    }
}
