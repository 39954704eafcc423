/*
 * Gives every GestureReceiver callback a do-nothing default, so a subclass overrides only the
 * gestures it handles. The Boolean callbacks all return false, which leaves the event unconsumed,
 * and the Unit callbacks are empty.
 */
package com.talvetra.camerax.media.filter

open class GestureReceiverAdapter : GestureReceiver{
    override fun onRotateBegin(viewWidth: Float, viewHeight: Float, focusX: Float, focusY: Float): Boolean = false

    override fun onRotate(viewWidth: Float, viewHeight: Float, focusX: Float, focusY: Float, rotateDegree: Float): Boolean = false

    override fun onRotateEnd() {}

    override fun onScaleBegin(viewWidth: Float, viewHeight: Float, focusX: Float, focusY: Float): Boolean = false

    override fun onScale(viewWidth: Float, viewHeight: Float, focusX: Float, focusY: Float, scaleFactor: Float): Boolean = false


    override fun onScaleEnd() {}

    /**
     * A subclass must override this and return true to consume drags.
     */
    override fun onScroll(viewWidth: Float, viewHeight: Float, downX: Float, downY: Float, x: Float, y: Float, dx: Float, dy: Float): Boolean  = false

    override fun onSingleTap(viewWidth: Float, viewHeight: Float, x: Float, y: Float) {}

    override fun onDown(viewWidth: Float, viewHeight: Float, x: Float, y: Float) {}

}
