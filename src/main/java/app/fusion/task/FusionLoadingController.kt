/*
 * Drives a blur-background loading view for a running task. setStyle picks the looping animation
 * for the task type, setProgressMode shows either the progress bar or the text content, and
 * setProgress animates the bar with a ValueAnimator. The view is assigned from outside and may be
 * null, so calls leave the screen untouched until it is set. Progress is a float from 0 to 1 here
 * and an int from 0 to 1000 on the ProgressBar, converted by the companion helpers.
 */
package app.fusion.task

import android.animation.ValueAnimator
import android.view.View
import android.widget.ProgressBar
import androidx.core.math.MathUtils
import app.glide.ImageLoader
import com.growingio.android.sdk.autoburry.VdsAgent
import com.zenmerex.moxie.fusion.widget.BlurBgFusionLoadingView
import com.zenmerex.pep.R

internal class FusionLoadingController : TaskEnums {

    var loadingView: BlurBgFusionLoadingView? = null
    /**
     * Last applied style, which setStyle compares against to skip repeated work.
     */
    private var style: TaskEnums.ProcessType = TaskEnums.ProcessType.NONE
    private var progressMode: TaskEnums.ProgressStyle = TaskEnums.ProgressStyle.NONE
    var startTime: Long = -1
    var endTime: Long = -1
    // Time left and estimated whole time of the running task, in ms; the editor sets both from the
    // server's remaining seconds.
    var restDuration: Long = 0L
    var totalDuration: Long = 0L
    val progressStyle: TaskEnums.ProgressStyle
        get() = progressMode
    
    private var progressAnimator: ValueAnimator? = null
    
    fun hide() {
        loadingView?.let {
            it.visibility = View.GONE
            VdsAgent.onSetViewVisibility(it, View.GONE)
        }
        // Cancelling keeps update callbacks from moving the bar while it is hidden.
        progressAnimator?.cancel()
    }
    
    fun isShowing() = loadingView?.visibility == View.VISIBLE
    
    fun setStyle(style: TaskEnums.ProcessType) {
        // Repeating the current style returns at once, so the animation is not reloaded.
        if (this.style == style) return
        
        val loadingAnimRes = when (style) {
            TaskEnums.ProcessType.CLOTH -> R.drawable.cloth_loading
            TaskEnums.ProcessType.MAKEUP -> R.drawable.makeup_loading
            TaskEnums.ProcessType.VIDEO -> R.drawable.dress_video_loading
            TaskEnums.ProcessType.QUEUE -> R.drawable.make_fusion_queue
            TaskEnums.ProcessType.NONE -> null
        }
        
        val loadingAnim = loadingView?.loadingAnim
        if (loadingAnimRes != null && loadingAnim != null) {
            ImageLoader(loadingAnimRes)
                .apply { animated = true }
                .into(loadingAnim)
            
            this.style = style
        } else {
            loadingView?.loadingAnim?.setImageDrawable(null)
            setProgressMode(TaskEnums.ProgressStyle.NONE)
            
            this.style = style
        }
    }
    
    fun setProgressMode(mode: TaskEnums.ProgressStyle) {
        progressMode = mode
        loadingView?.progress?.let {
            // The bar and the text are mutually exclusive, and NONE hides both.
            val visibility = if (progressMode == TaskEnums.ProgressStyle.PROGRESS) View.VISIBLE else View.GONE
            it.visibility = visibility
            VdsAgent.onSetViewVisibility(it, visibility)
        }
        loadingView?.content?.let {
            val visibility = if (progressMode == TaskEnums.ProgressStyle.TEXT) View.VISIBLE else View.GONE
            it.visibility = visibility
            VdsAgent.onSetViewVisibility(it, visibility)
        }
    }
    
    fun setLoadingTitle(text: String?) {
        loadingView?.title?.apply {
            this.text = text
            // A null or empty title is hidden rather than shown blank.
            val titleVisibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
            visibility = titleVisibility
            VdsAgent.onSetViewVisibility(this, titleVisibility)
        }
    }
    
    /**
     * Animates the progress bar towards [progress] (capped at 0.98).
     * Unless [force] is set, a target not above the current progress is ignored.
     */
    fun setProgress(
        progress: Float,
        duration: Long,
        force: Boolean
    ) {
        // Any running animation is cancelled first, so two animators never write to the bar. This
        // happens even when the call then returns early.
        if (progressAnimator?.isRunning == true) {
            progressAnimator?.cancel()
        }
        
        val progressView = loadingView?.progress ?: return
        
        val from = toProgressFloat(progressView.progress)
        // Example: the bar at 500 gives from = 0.5. A target of 0.4 is dropped without force; with
        // force the bar animates back down.
        if (!force && progress <= from) return
        // The cap keeps the bar short of full, so a target of 1.0 stops at 0.98, shown as 980.
        val to = 0.98f.coerceAtMost(progress)
        
        progressAnimator = ValueAnimator.ofFloat(from, to).apply {
            this.duration = duration
            addUpdateListener { updateProgressIndicator(progressView, it) }
        }
        progressAnimator?.start()
    }
    
    private fun updateProgressIndicator(progressView: ProgressBar, anim: ValueAnimator) {
        progressView.progress = toProgressInt(
            anim.animatedValue as Float
        )
    }
    
    companion object {
        
        /**
         * The value is clamped to 0..1, then scaled to 1000 steps and truncated, so 0.4567 becomes
         * 456.
         */
        fun toProgressInt(progress: Float) = (MathUtils.clamp(progress, 0.0f, 1.0f) * 1000).toInt()
        
        /**
         * Inverse of toProgressInt, clamping first, so 1200 reads as 1.0.
         */
        fun toProgressFloat(progress: Int): Float {
            return MathUtils.clamp(progress, 0, 1000).toFloat() / 1000
        }
    }
}
