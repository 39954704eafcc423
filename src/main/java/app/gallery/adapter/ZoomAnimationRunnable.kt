package app.gallery.adapter

import anim.easing.EaseCurve
import com.zenmerex.moxie.gallery.adapter.PreviewAdapter
import kotlin.math.min

/**
 * Animates a zoom toward startScale + deltaScale over scaleDuration, one eased frame per posted
 * run.
 */
class ZoomAnimationRunnable(
        private val holder: PreviewAdapter.PreviewHolder,
        private val startTime: Long,
        private val deltaScale: Float,
        private val startScale: Float,
        private val focusX: Float,
        private val focusY: Float
) : Runnable {

    override fun run() {
        val newTime = System.currentTimeMillis()
        val limit = min(holder.scaleDuration.toFloat(), (newTime - startTime).toFloat())
        val currentScale = (holder.gestureHelper as EaseCurve).evaluateZoom(limit.toDouble(), 0.0, deltaScale.toDouble(), holder.scaleDuration.toDouble()).toFloat()
        // This computes the factor from the holder's current scale to this frame's target. For
        // example, with startScale 1, deltaScale 1 and an eased value of 0.5, the target is 1.5.
        // From a current scale of 1.2, the factor is 1.25.
        val desiredScale = (startScale + currentScale) / holder.scale
        // The matrix is re-read from the view each frame, so other matrix changes made since the
        // last frame are kept.
        holder.imageMatrix = holder.imageView.imageMatrix
        holder.imageMatrix.postScale(desiredScale, desiredScale, focusX, focusY)
        holder.imageView.imageMatrix = holder.imageMatrix
        holder.adjustImageMatrix()
        // The runnable reposts until the duration has elapsed. It has no separate finishing step
        // beyond the adjust call each frame.
        if (limit < holder.scaleDuration.toFloat()) {
            holder.handler.post(this)
        }
    }

}
