/*
 * Turns touch gestures on a preview holder into matrix changes for pinch zoom, pan, double-tap
 * zoom and fling. Scale begin records the baseline, each scale event applies an incremental
 * factor, and scale end clamps the result. Scroll and fling move the image. The adapter's
 * interceptTouch flag records whether the holder consumed the scroll.
 */
package app.gallery.adapter

import android.widget.ImageView
import com.zenmerex.moxie.crop.widget.ScalableImage.ScalableImageGestureListener
import com.zenmerex.moxie.gallery.adapter.PreviewAdapter
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class PreviewGestureListener(private val holder: PreviewAdapter.PreviewHolder, private val adapter: PreviewAdapter) : ScalableImageGestureListener() {

    /**
     * A new touch stops a running animation and hands touch handling back to the adapter.
     */
    override fun onDown2(x: Float, y: Float): Boolean {
        if (holder.isAnimating) {
            holder.isAnimating = false
            adapter.interceptTouch = false
        }
        return true
    }

    override fun onSingleTap(x: Float, y: Float): Boolean {
        // Taps during animation or a pinch are ignored, so the preview toggle does not fire while
        // the image is moving.
        if (!holder.isAnimating && !holder.isScrolling) {
            holder.listener.onPreviewTap()
        }
        return false
    }

    override fun onScaleBegin2(x: Float, y: Float) {
        if (holder.imageView.drawable == null) {
            return
        }
        holder.isScrolling = true
        holder.listener.onZoomStart()
        // The baseline is captured after fitting, so later incremental scales start from the
        // fitted matrix.
        holder.fitImageToView()
        holder.imageMatrix = holder.imageView.imageMatrix
        holder.baseScale = holder.scale
        holder.currentScale = 1.0f
    }

    override fun onScroll2(x: Float, y: Float): Boolean {
        if (holder.imageView.drawable == null) {
            return false
        }
        holder.fitImageToView()
        // Panning applies only during a pinch or when zoomed past 1x. The pan offset is negated
        // before translateImage is called. Otherwise true is reported without moving the image.
        val intercept = if (holder.isScrolling || holder.scale > 1.0f) {
            holder.isAnimating = true
            holder.translateImage(-x, -y)
        } else {
            true
        }
        adapter.interceptTouch = intercept
        return intercept
    }

    override fun onDoubleTap2(x: Float, y: Float): Boolean {
        if (holder.imageView.drawable != null) {
            holder.fitImageToView()
            // Zoomed in: go back to 1x, otherwise zoom to the double-tap scale
            holder.zoomTo(if (holder.scale > 1.0f) 1.0f else holder.maxScale, x, y)
        }
        return false
    }

    override fun onFling2(x: Float, y: Float, velocityX: Float, velocityY: Float): Boolean {
        // A fling starts only when the magnitude of either velocity exceeds 500. Otherwise the
        // fling is not consumed.
        return if (abs(velocityX) > 500 || abs(velocityY) > 500) {
            holder.translateWithAnimation(x, y, holder.translateDuration)
            true
        } else {
            false
        }
    }

    override fun onScale2(scale: Float, focusX: Float, focusY: Float) {
        // The incoming scale is cumulative since begin, so only the change is applied. For
        // example, going from 1.5 to 2.0 posts a factor of 2.0 / 1.5, about 1.33.
        val relativeScale = scale / holder.currentScale
        holder.imageMatrix.postScale(relativeScale, relativeScale, focusX, focusY)
        holder.imageView.imageMatrix = holder.imageMatrix
        holder.imageView.invalidate()
        holder.currentScale = scale
    }

    override fun onScaleEnd2(scale: Float, focusX: Float, focusY: Float) {
        holder.isScrolling = false
        // The final scale is clamped into the range from minScale to maxScale. For example, a
        // baseScale of 2 with a gesture scale of 3 gives 6. With a maxScale of 4, a factor of 4 /
        // 6, about 0.67, is posted to pull the matrix back.
        var fitScale = holder.baseScale * scale
        holder.baseScale = 1.0f
        val adjustedScale = max(holder.minScale, min(holder.maxScale, fitScale))
        if (adjustedScale != fitScale) {
            fitScale = adjustedScale / fitScale
            holder.imageMatrix.postScale(fitScale, fitScale, focusX, focusY)
        }
        // At 1x or below, the view returns to fitting the image in its bounds.
        if (adjustedScale <= 1.0f) {
            holder.imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        }
        holder.imageView.invalidate()
    }

    override fun onTransformEnd() {
    }

}
