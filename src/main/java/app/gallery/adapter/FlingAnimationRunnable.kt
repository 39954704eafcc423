/*
 * Animates a fling step by step on the holder's handler, one eased frame per posted run. The image
 * is then settled by adjustImageMatrix.
 */
package app.gallery.adapter

import anim.easing.EaseCurve
import com.zenmerex.moxie.gallery.adapter.PreviewAdapter
import kotlin.math.min

class FlingAnimationRunnable(
        private val duration: Long,
        private val startTime: Long,
        private val holder: PreviewAdapter.PreviewHolder,
        private val targetX: Double,
        private val targetY: Double
) : Runnable {

    /**
     * Holds the cumulative offset already applied, so each frame moves the image only by the
     * difference.
     */
    private var lastX = 0.0
    private var lastY = 0.0

    override fun run() {
        val newTime = System.currentTimeMillis()
        // Clamps elapsed time to the duration, so the last frame lands exactly on the target. For
        // example, with a duration of 300 and 350 ms elapsed, the value used is 300.
        val limit = min(duration.toDouble(), (newTime - startTime).toDouble())
        val offsetX = (holder.gestureHelper as EaseCurve).evaluateFling(limit, 0.0, targetX, duration.toDouble())
        val offSetY = (holder.gestureHelper as EaseCurve).evaluateFling(limit, 0.0, targetY, duration.toDouble())
        holder.translateImage((offsetX - lastX).toFloat(), (offSetY - lastY).toFloat())
        lastX = offsetX
        lastY = offSetY
        // The runnable reposts itself until the elapsed time reaches the duration, then corrects
        // the matrix once.
        if (limit < duration.toDouble()) {
            holder.handler.post(this)
        } else {
            holder.adjustImageMatrix()
        }
    }

}
