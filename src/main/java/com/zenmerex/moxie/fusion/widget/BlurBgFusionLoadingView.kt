/*
 * FrameLayout that inflates a loading layout into itself, binds its status, progress and entry
 * views, and routes taps to three click-listener classes. Each listener receives this view, and a
 * caller-set eventListener is kept on it. setStatusLayoutTranslation moves only statusLayout and
 * leaves the background and other children in place.
 */
package com.zenmerex.moxie.fusion.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import app.fusion.task.TaskCallbacks
import app.fusion.render.LoadingPrimaryClickListener
import app.fusion.render.LoadingSecondaryClickListener
import app.fusion.render.LoadingTertiaryClickListener
import com.zenmerex.pep.R

class BlurBgFusionLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {

    val statusLayout: View
    val cancel: TextView
    val loadingBg: ImageView
    val loadingAnim: ImageView
    val title: TextView
    val content: TextView
    val progress: ProgressBar
    val vipEntry: TextView
    val notificationEntry: TextView
    var eventListener: TaskCallbacks? = null

    init {
        // attachToRoot is true, so the inflated views become children of this FrameLayout and the
        // findViewById calls below can resolve them.
        LayoutInflater.from(context).inflate(R.layout.view_blur_bg_fuison_loading, this, true)
        statusLayout = findViewById(R.id.statusLayout)
        cancel = findViewById(R.id.tvCancel)
        loadingBg = findViewById(R.id.ivLoadingBg)
        loadingAnim = findViewById(R.id.ivLoading)
        title = findViewById(R.id.tvTitle)
        content = findViewById(R.id.tvContent)
        progress = findViewById(R.id.pbLoading)
        vipEntry = findViewById(R.id.tvVipPurchase)
        notificationEntry = findViewById(R.id.tvNotificationEntry)

        // Cancel, VIP and notification taps go to the primary, secondary and tertiary listeners
        // respectively.
        cancel.setOnClickListener(LoadingPrimaryClickListener(this))
        vipEntry.setOnClickListener(LoadingSecondaryClickListener(this))
        notificationEntry.setOnClickListener(LoadingTertiaryClickListener(this))
    }

    /**
     * translationX and translationY are offsets in pixels from statusLayout's laid-out position,
     * not absolute coordinates.
     */
    fun setStatusLayoutTranslation(dx: Float, dy: Float) {
        statusLayout.translationX = dx
        statusLayout.translationY = dy
    }
}
