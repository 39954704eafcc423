/*
 * Turns raw touches on an image into transform callbacks. onTouchEvent averages the pointer
 * positions into a focal point and feeds each event to a GestureDetector and then a
 * ScaleGestureDetector. Their inner listeners translate the detector callbacks into
 * OnTransformListener calls. The pointerCount field is written by onTouchEvent and read by
 * ScaleListener, so scaling only starts and proceeds while more than one pointer is down. Every
 * event is consumed.
 */
package com.zenmerex.moxie.crop.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.ImageView

class ScalableImage @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr) {

    private val scaleDetector: ScaleGestureDetector =
        ScaleGestureDetector(context, ScaleListener())

    private val gestureDetector: GestureDetector =
        GestureDetector(context, GestureListener())

    var onTransformListener: OnTransformListener? = null

    private var prevFocusX = -1f
    private var prevFocusY = -1f
    private var pointerCount = 1

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val action = event.actionMasked
        val pointerUp =
            action == MotionEvent.ACTION_POINTER_UP
        // On ACTION_POINTER_UP, the lifting pointer is left out of the focal point.
        val skipIndex =
            if (pointerUp) event.actionIndex else -1

        // Determine focal point
        var sumX = 0f
        var sumY = 0f
        pointerCount = event.pointerCount
        if (pointerCount > 0) {
            for (i in 0 until pointerCount) {
                if (skipIndex == i) continue
                sumX += event.getX(i)
                sumY += event.getY(i)
            }
        }
        // A pointer-up event always has at least two pointers, so the divisor is never zero. For
        // example, with fingers at x=100 and x=300 and index 1 lifting, the sum is 100 and the
        // divisor is 1, so focusX is 100.
        val div = if (pointerUp) pointerCount - 1 else pointerCount
        val focusX = sumX / div
        val focusY = sumY / div

        // True for the first move after resetTouchState, when no down event has seeded the
        // previous focus.
        val first = action == MotionEvent.ACTION_MOVE && (prevFocusX < 0 || prevFocusY < 0)

        if (action == MotionEvent.ACTION_DOWN || first) {
            prevFocusX = focusX
            prevFocusY = focusY
        }

        gestureDetector.onTouchEvent(event)
        scaleDetector.onTouchEvent(event)

        when (action) {
            MotionEvent.ACTION_UP -> {
                // On lift, the final focal point goes through onDown2, which is also what the
                // GestureDetector's onDown calls. Its result is ignored here.
                onTransformListener?.onDown2(focusX, focusY)
            }
        }

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            onTransformListener?.onTransformEnd()
        }

        // Returning true keeps the view receiving the rest of the gesture.
        return true
    }

    /**
     * After this, the next ACTION_MOVE re-seeds the previous focus, and scaling stays off until a
     * touch event reports several pointers.
     */
    fun resetTouchState() {
        prevFocusX = -1f
        prevFocusY = -1f
        pointerCount = 1
    }


    interface OnTransformListener {
        fun onScale2(scale: Float, pivotX: Float, pivotY: Float)
        fun onSingleTap(x: Float, y: Float): Boolean
        fun onDown2(x: Float, y: Float): Boolean
        fun onFling2(prevX: Float, prevY: Float, vX: Float, vY: Float): Boolean
        fun onScroll2(dx: Float, dy: Float): Boolean
        fun onDoubleTap2(x: Float, y: Float): Boolean
        fun onScaleBegin2(focusX: Float, focusY: Float)
        fun onScaleEnd2(scale: Float, focusX: Float, focusY: Float)
        fun onTransformEnd()
    }

    /**
     * Default answers for the tap, down, fling and double-tap callbacks, so subclasses must still
     * supply the scale, scroll and end callbacks.
     */
    abstract class ScalableImageGestureListener : OnTransformListener {

        override fun onSingleTap(x: Float, y: Float) = false

        override fun onDown2(x: Float, y: Float) = true

        override fun onFling2(prevX: Float, prevY: Float, vX: Float, vY: Float) = false

        override fun onDoubleTap2(x: Float, y: Float) = false
    }

    private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {

        override fun onSingleTapConfirmed(event: MotionEvent?): Boolean {
            // A null event yields false without calling the listener.
            return onTransformListener?.onSingleTap(event?.x ?: return false, event.y) ?: false
        }

        override fun onDown(event: MotionEvent?): Boolean = with(event) {
            val onDown = onTransformListener?.onDown2(this?.x ?: return@with false, y) ?: false
            return onDown
        }

        /**
         * The first two arguments are the displacement from e1 to e2, not positions. For example,
         * x going from 50 to 250 passes 200.
         */
        override fun onFling(e1: MotionEvent?, e2: MotionEvent?, vX: Float, vY: Float): Boolean {
            return onTransformListener?.onFling2(
                (e2?.x ?: return false) - (e1?.x ?: return false),
                (e2.y - (e1.y)),
                vX,
                vY
            ) ?: false
        }

        /**
         * dx and dy are the GestureDetector's distances since the last scroll event, taken as
         * previous minus current.
         */
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, dx: Float, dy: Float): Boolean =
            onTransformListener?.onScroll2(
                dx,
                dy
            ) ?: false

        override fun onDoubleTap(event: MotionEvent?): Boolean {
            return onTransformListener?.onDoubleTap2(event?.x ?: return false, event.y) ?: false
        }
    }

    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        /**
         * The focus is captured once at scale begin and reused as the pivot for the whole gesture.
         */
        private var focusX = -1f
        private var focusY = -1f

        override fun onScaleBegin(detector: ScaleGestureDetector?): Boolean {
            if (detector == null) return false
            if (pointerCount <= 1) return false
            // Scaling is refused when the image has no drawable.
            drawable ?: return false
            focusX = detector.focusX
            focusY = detector.focusY
            onTransformListener?.onScaleBegin2(focusX, focusY)
            return true
        }

        override fun onScale(detector: ScaleGestureDetector?): Boolean {
            if (detector == null) return false
            if (pointerCount <= 1) return false
            onTransformListener?.onScale2(detector.scaleFactor, focusX, focusY)
            // Returning false keeps the detector from updating its reference span, so scaleFactor
            // is cumulative since begin. For example, a span of 200 at begin gives 1.5 at 300 and
            // 2.0 at 400.
            return false
        }

        override fun onScaleEnd(detector: ScaleGestureDetector?) {
            if (detector == null) return
            // The reported factor is the cumulative one, because onScale never accepts an event.
            onTransformListener?.onScaleEnd2(detector.scaleFactor, focusX, focusY)
        }

    }
}
