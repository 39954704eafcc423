/*
 * Lets a vertical drag that starts in the header band scroll the header through the sibling view's
 * MakeupScrollViewBehavior. onInterceptTouchEvent records a down inside the band and claims the
 * gesture once the vertical move passes touch slop and is more than twice the horizontal move.
 * onTouchEvent then passes each move's y delta to scrollHeader. Both methods share lastX/lastY,
 * activePointerId, dragging and a pooled VelocityTracker, which is released on up or cancel.
 */
package com.zenmerex.moxie.home.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.tellavo.framework.util.UIUtil

class MakeupHeaderBehavior(context: Context, attrs: AttributeSet) : CoordinatorLayout.Behavior<View>(context, attrs) {
    var lastX: Int = 0
    var lastY: Int = 0

    var scrollViewBehavior: MakeupScrollViewBehavior? = null

    var velocityTracker: VelocityTracker? = null

    val invalidPointerId = -1
    var activePointerId = invalidPointerId

    var touchSlop = -1

    var dragging = false
    /**
     * The band spans the full screen width, from the top down to getHeaderOffset(). With no scroll
     * behavior the height is 0, so the Rect is empty and contains() returns false for every point.
     */
    fun isPointInHeader(x: Int, y: Int): Boolean {
        val behavior = scrollViewBehavior
        val height = behavior?.getHeaderOffset() ?: 0f
        return Rect(0, 0, UIUtil.getScreenWidth(), height.toInt()).contains(x, y)
    }

    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: View, ev: MotionEvent): Boolean {
        if (scrollViewBehavior == null) {
            // Looked up lazily on the first intercepted event. The child at index 1 must carry a
            // MakeupScrollViewBehavior, or the cast throws.
            scrollViewBehavior = (parent.getChildAt(1).layoutParams as CoordinatorLayout.LayoutParams).behavior as MakeupScrollViewBehavior
        }
        if (touchSlop < 0) {
            touchSlop = ViewConfiguration.get(parent.context).scaledTouchSlop
        }

        ev.action

        // Once a drag is claimed, every later event is intercepted, so it goes to onTouchEvent.
        if (dragging) {
            return true
        }

        when (MotionEvent.ACTION_MASK and ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                dragging = false
                val x = ev.x.toInt()
                val y = ev.y.toInt()
                // A down outside the band leaves activePointerId unset, so the later moves return
                // early and the gesture is never claimed.
                if (isPointInHeader(x, y)) {
                    lastX = x
                    lastY = y
                    activePointerId = ev.getPointerId(0)
                    if (velocityTracker == null) {
                        velocityTracker = VelocityTracker.obtain()
                    }
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (activePointerId == invalidPointerId) {
                    return dragging
                }
                val activePointerIndex = ev.findPointerIndex(activePointerId)
                if (activePointerIndex == -1) {
                    return dragging
                }
                val y = ev.getY(activePointerIndex).toInt()
                val yDiff = Math.abs(y - lastY)
                val x = ev.getX(activePointerIndex).toInt()
                val xDiff = Math.abs(x - lastX)
                // yDiff * 0.5 > xDiff means the move must be more than twice as vertical as
                // horizontal. With slop 8, a move of dy 20 and dx 9 is claimed, but dy 20 and dx
                // 10 is not.
                if (yDiff > touchSlop && yDiff * 0.5 > xDiff) {
                    dragging = true
                    // The reference point is reset here, so the first delta in onTouchEvent is
                    // measured from where the drag was claimed.
                    lastY = y
                    lastX = x
                }
            }
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> {
                dragging = false
                activePointerId = invalidPointerId
                velocityTracker?.let {
                    it.recycle()
                    velocityTracker = null
                }
            }
        }

        velocityTracker?.addMovement(ev)

        return dragging
    }

    override fun onTouchEvent(parent: CoordinatorLayout, child: View, ev: MotionEvent): Boolean {
        if (touchSlop < 0) {
            touchSlop = ViewConfiguration.get(parent.context).scaledTouchSlop
        }

        when (ev.actionMasked and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                val x = ev.x.toInt()
                val y = ev.y.toInt()
                // Returning false declines the gesture, so later events of it are not delivered
                // here.
                if (!isPointInHeader(x, y)) {
                    return false
                }
                lastY = y
                activePointerId = ev.getPointerId(0)

                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain()
                }
            }
            MotionEvent.ACTION_MOVE -> {
                val activePointerIndex = ev.findPointerIndex(activePointerId)
                if (activePointerIndex == -1) {
                    return false
                }

                val y = ev.getY(activePointerIndex).toInt()
                // dy is positive when the finger moves up.
                var dy = lastY - y
                val x = ev.getX(activePointerIndex).toInt()
                val xDiff = lastX - x

                // This branch is only reached when the drag was not already claimed during
                // interception. The slop is then taken off the delta so the header does not jump:
                // with lastY 100, y 80 and slop 8, dy 20 becomes 12.
                if (!dragging && Math.abs(dy) > touchSlop && Math.abs(dy) * 0.5 > Math.abs(xDiff)) {
                    dragging = true
                    if (dy > 0) {
                        dy -= touchSlop
                    } else {
                        dy += touchSlop
                    }
                }

                // lastY advances only while dragging, so small moves below the slop add up against
                // the down position.
                if (dragging) {
                    lastY = y
                    lastX = x
                    scrollViewBehavior?.scrollHeader(dy)
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                dragging = false
                activePointerId = invalidPointerId
                velocityTracker?.let {
                    it.recycle()
                    velocityTracker = null
                }
            }
            MotionEvent.ACTION_UP -> {
                velocityTracker?.let {
                    it.addMovement(ev)
                    // 1000 provides pixels per second
                    it.computeCurrentVelocity(1000)
                    it.getYVelocity(activePointerId)
                }
                dragging = false
                activePointerId = invalidPointerId
                velocityTracker?.let {
                    it.recycle()
                    velocityTracker = null
                }
            }
        }

        // Every event handled here is fed to the tracker so that the velocity computed on up is
        // based on the whole gesture.
        velocityTracker?.addMovement(ev)

        return true
    }
}
