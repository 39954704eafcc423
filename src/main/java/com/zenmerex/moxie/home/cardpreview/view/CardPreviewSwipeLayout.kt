/*
 * A FrameLayout that lets the user drag its child view downward to close the hosting activity.
 * dispatchTouchEvent watches every touch; once a move is mostly vertical, downward, past the touch
 * slop and the preview list is already at its top, it sends that move to the gesture detector and
 * consumes it, so onScroll grows the child's top margin. On release or on a vertical fling, an
 * OverScroller driven by computeScroll animates the margin either to the screen height, which
 * finishes the activity, or back to zero. subView and swipeLayoutListener must be set before
 * touches arrive, and the listener must be a CardPreviewHolder.
 */
package com.zenmerex.moxie.home.cardpreview.view

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.OverScroller

import androidx.core.view.GestureDetectorCompat
import androidx.core.view.updateLayoutParams

import app.cardpreview.callback.CardPreviewCallback
import app.cardpreview.callback.CardPreviewHolder

import com.galravan.mdlog.MDLog
import com.tellavo.framework.util.UIUtil
import com.mm.mediasdk.utils.UIUtils

import kotlin.math.abs

import kotlin.jvm.JvmOverloads

/**
 * ClassName: CardPreviewSwipeLayout
 * Description: 卡片预览界面用来下滑关闭的布局
 */
class CardPreviewSwipeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), GestureDetector.OnGestureListener {

    companion object {
        private const val TAG = "CardPreviewSwipeLayout"
    }

    /**
     * Current top margin of subView in pixels; 0 is the resting position, and reaching the screen
     * height finishes the activity.
     */
    private var margin = 0
    /**
     * True while onScroll is moving the card; computeScroll ignores the scroller meanwhile, so the
     * finger and an animation don't both move the view.
     */
    private var isScrolling = false
    private var isSwipingUp = false
    /**
     * Set once a move is routed to the gesture detector, so the matching ACTION_UP is rewritten to
     * ACTION_CANCEL before children see it.
     */
    private var forwardingTouch = false
    /**
     * When true, dispatchTouchEvent consumes the event without passing it to children.
     */
    private var intercepted = false
    /**
     * Set by onFling so the following ACTION_UP skips the half-screen snap.
     */
    private var isFlinging = false

    private var gestureDetector = GestureDetectorCompat(context, this)
    private var scroller = OverScroller(context)
    private var currentX: Int = -1
    private var currentY: Int = -1
    private var downX: Int = -1
    private var downY: Int = -1

    lateinit var swipeLayoutListener: CardPreviewCallback
    lateinit var subView: View

    /**
     * Moves subView by setting its top margin; once the margin reaches the screen height it stops
     * the scroller and finishes the holder's activity with no exit animation. The cast requires
     * swipeLayoutListener to be a CardPreviewHolder.
     */
    private fun updateMargin(margin: Int) {
        MDLog.i(TAG, "updateMargin:$margin ")
        subView.updateLayoutParams<LayoutParams> {
            setMargins(0, margin, 0, 0)
        }
        if (margin >= UIUtils.getScreenHeight()) {
            scroller.forceFinished(true)
            (swipeLayoutListener as CardPreviewHolder).activity.apply {
                finish()
                overridePendingTransition(0, 0)
            }
        }
    }

    /**
     * Runs during drawing; while a drag is active it returns early, otherwise each step of a
     * running scroller animation copies currY into margin and asks for another frame until
     * computeScrollOffset reports the animation finished.
     */
    override fun computeScroll() {
        if (isScrolling) {
            MDLog.i(TAG, "computeScroll return")
            return
        }
        super.computeScroll()
        if (scroller.computeScrollOffset()) {
            margin = scroller.currY
            updateMargin(margin)
            postInvalidateOnAnimation()
        }
    }

    /**
     * 1.用GestureDetector捕获ActionDown, ActionMove, ActionUp，当判断趋势是首先往底部滑动时拦截事件
     * 2.所有事件都由系统自行分发，只拦截滑动事件
     * 3.使用scroller模拟滑动过程
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null) {
            MDLog.i(TAG, "action:${ev.action}")
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    // The detector needs the down event as the start of any later scroll or fling,
                    // and each new gesture begins uncaptured.
                    gestureDetector.onTouchEvent(ev)
                    intercepted = false
                    downX = ev.x.toInt()
                    downY = ev.y.toInt()
                }
                MotionEvent.ACTION_MOVE -> {
                    currentX = ev.x.toInt()
                    currentY = ev.y.toInt()
                    // A move counts only when it is more vertical than horizontal and beyond the
                    // touch slop; e.g. down at y=100, now y=140, dx=5, slop 24 qualifies as a
                    // downward swipe.
                    if (abs(currentX - downX) < abs(currentY - downY) &&
                        abs(currentY - downY) > ViewConfiguration.get(context).scaledTouchSlop
                    ) {
                        // A zero or negative delta counts as upward, and upward moves are never
                        // intercepted.
                        isSwipingUp = ev.y - downY <= 0

                        //判断列表当前是否还能向上滚动，不能滚动时拦截事件
                        if (!isSwipingUp) {
                            val holder = swipeLayoutListener as CardPreviewHolder
                            val cardPreviewFragment =
                                holder.activity.getCardPreviewFragment()
                            val recyclerView = cardPreviewFragment?.getRecyclerView()
                            // canScrollVertically(-1) being false means the list is at its top, so
                            // a downward drag moves the whole card instead of the list.
                            val isEnd = if (recyclerView != null) {
                                !recyclerView.canScrollVertically(-1)
                            } else {
                                if (cardPreviewFragment == null) {
                                    MDLog.i("yichao", "cardPreviewFragment is null")
                                } else {
                                    MDLog.i("yichao", "recyclerView is null")
                                }
                                // A missing fragment or RecyclerView makes this expression false
                                // before negation, so isEnd becomes true and the drag is
                                // intercepted.
                                !(holder.activity.getCardPreviewFragment()
                                    ?.getRecyclerView()?.canScrollVertically(-1) ?: false)
                            }

                            if (isEnd) {
                                // Only moves that pass these checks reach the detector, so
                                // onScroll sees the gesture from the down event up to here.
                                forwardingTouch = true
                                gestureDetector.onTouchEvent(ev)
                                intercepted = true
                            } else {
                                intercepted = false
                            }
                        } else {
                            intercepted = false
                        }
                    } else {
                        intercepted = false
                    }
                }
                MotionEvent.ACTION_UP -> {
                    // The up event reaches the detector first, so onFling can set isFlinging
                    // before the snap decision below.
                    gestureDetector.onTouchEvent(ev)
                    intercepted = false
                    isScrolling = false
                    if (forwardingTouch) {
                        // Children got the down event but not the intercepted moves; turning the
                        // up into a cancel keeps them from treating the gesture as a tap.
                        ev.action = MotionEvent.ACTION_CANCEL
                    }
                    forwardingTouch = false
                    /**
                     * 1.当超过一半时自动滑动到底部消失
                     * 2.当没超过一半时自动滑动到原位置
                     * 3.当onFling执行后onUp将不执行任何操作
                     */
                    if (!isFlinging) {
                        MDLog.i(TAG, "checkMargin:$margin")
                        if (margin != 0) {
                            // Past half the screen the card slides out, otherwise it returns; e.g.
                            // screen 2000 and margin 1200 animates 800 px further down over 800
                            // ms, while margin 600 animates by -600 back to 0.
                            if (margin > UIUtil.getScreenHeight() / 2) {
                                //滑动消失
                                scroller.forceFinished(true)
                                scroller.startScroll(
                                    0,
                                    margin,
                                    0,
                                    UIUtils.getScreenHeight() - margin,
                                    800
                                )
                                postInvalidateOnAnimation()
                            } else {
                                scroller.forceFinished(true)
                                scroller.startScroll(0, margin, 0, -margin, 800)
                                postInvalidateOnAnimation()
                            }
                        }
                    }
                    // Cleared here so the next gesture's release snaps normally.
                    isFlinging = false
                }
                MotionEvent.ACTION_CANCEL -> {
                    gestureDetector.onTouchEvent(ev)
                    intercepted = false
                }
            }
        }
        // Consumed moves never reach the children.
        if (intercepted) return true
        return super.dispatchTouchEvent(ev)
    }

    override fun onDown(e: MotionEvent?): Boolean {
        return true
    }

    override fun onShowPress(e: MotionEvent?) {}

    override fun onSingleTapUp(e: MotionEvent?): Boolean {
        return false
    }

    /**
     * 滑动直到消失
     */
    override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
        MDLog.i(TAG, "onFling happend, velocityY:$velocityY")
        // Any mostly vertical fling animates the card from the current margin to the screen height
        // over 500 ms, which closes the activity; the sign of velocityY is not checked. Mostly
        // horizontal flings leave the release to the half-screen rule.
        if (abs(velocityY) > abs(velocityX)) {
            isFlinging = true
            isScrolling = false
            MDLog.i(TAG, "onFling startScroll，velocityY：$velocityY")
            scroller.forceFinished(true)
            scroller.startScroll(0, margin, 0, UIUtils.getScreenHeight() - margin, 500)
            postInvalidateOnAnimation()
            return true
        }
        isFlinging = false
        return false
    }

    /**
     * distanceY is the previous minus the current position, so a negative value means the finger
     * moved down; each such mostly vertical step adds its whole pixels to margin, e.g. -12.7 adds
     * 12. Upward steps leave margin unchanged, so the card only moves back up on release.
     */
    override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
        isScrolling = true
        if (distanceY < 0 && abs(distanceY) > abs(distanceX)) {
            //手指向下滑动
            margin += abs(distanceY.toInt())
            MDLog.i(TAG, "distanceY:$distanceY, margin:$margin")
            updateMargin(margin)
        }
        return true
    }

    override fun onLongPress(e: MotionEvent?) {}
}
