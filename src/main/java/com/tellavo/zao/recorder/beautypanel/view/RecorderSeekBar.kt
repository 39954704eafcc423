/*
 * Draws a pill-shaped horizontal slider: a light grey rounded track, a theme-colored fill from the
 * left edge up to the thumb, and a bitmap thumb centered on the end of the fill. Touch moves and
 * releases turn the finger's x into an integer progress clamped to minProgress..maxProgress,
 * redraw the view and report a 0..1 fraction to seekBarListener. Callers can also set the progress
 * directly or through a ValueAnimator, and touches are refused while that animation runs. Drawing
 * and touch mapping both use radius, which is half the height and set on each layout, to inset the
 * usable track at each end.
 */
package com.tellavo.zao.recorder.beautypanel.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import com.tellavo.framework.theme.ThemeColorManage
import com.tellavo.framework.util.UIUtil
import com.tellavo.zao.recorder.R

class RecorderSeekBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {
    private val bgPaint: Paint = Paint()
    private val seekPaint: Paint = Paint()
    private val seekIconPaint: Paint = Paint()
    private var radius = 0f
    var seekBarListener: RecorderSeekBarListener? = null
    private var seekIconBmp: Bitmap
    private var seekIconSrcRect: Rect

    // seekIcon上下左右的padding
    private var seekIconMargin = UIUtil.dip2px(6f)

    // 区分动画过程中的手势，避免滑动冲突
    private var isAnimRunning = false

    // 进度范围
    var maxProgress = 100
    var minProgress = 0
    /**
     * When maxProgress equals minProgress the range is 0, so the float divisions that use it give
     * NaN or infinity.
     */
    fun getRange() = maxProgress - minProgress
    fun getProgressPercent() = curProgress.toFloat() / getRange()

    init {
        // A FrameLayout skips onDraw by default, so this flag is needed for the track and thumb to
        // appear.
        setWillNotDraw(false)
        bgPaint.color = Color.parseColor("#EEEEEE")
        bgPaint.isAntiAlias = true
        seekPaint.color = Color.parseColor(ThemeColorManage.getBgColor())
        seekPaint.isAntiAlias = true
        seekIconPaint.isAntiAlias = true
        seekIconBmp = BitmapFactory.decodeResource(resources, R.mipmap.r_icon_recorder_seek)
        seekIconSrcRect = Rect(0, 0, seekIconBmp.width, seekIconBmp.height)
    }

    /**
     * This takes minProgress as it is at construction time, and later changes to minProgress do
     * not move it.
     */
    var curProgress = minProgress

    private fun drawBgSeek(canvas: Canvas) {
        canvas.drawRoundRect(RectF(Rect(0, 0, width, height)), radius, radius, bgPaint)
    }

    private fun drawSeek(canvas: Canvas) {
        val percent: Float = (curProgress.toFloat() - minProgress) / getRange()
        // For example, width 300 and height 40 give radius 20, and progress 50 of 0..100 gives
        // percent 0.5, so centerX = 260 * 0.5 + 20 = 150 and the fill ends at 170.
        val centerX = (width - 2 * radius) * percent + radius
        // 只需要把seek理解成一个弧度时height一半的圆
        canvas.drawRoundRect(
            RectF(Rect(0, 0, (centerX + radius).toInt(), height)),
            radius,
            radius,
            seekPaint
        )
        // seekIcon
        val seekIconSize = height - seekIconMargin * 2
        // The thumb is a square of side height minus twice the margin, centered on (centerX,
        // height / 2), and height / 2 uses integer division.
        val seekRectWaistHalf = seekIconSize / 2
        val seekIconDstRect = Rect()
        seekIconDstRect.left = (centerX - seekRectWaistHalf).toInt()
        seekIconDstRect.right = (centerX + seekRectWaistHalf).toInt()
        seekIconDstRect.top = (height / 2 - seekRectWaistHalf).toInt()
        seekIconDstRect.bottom = (height / 2 + seekRectWaistHalf).toInt()

        canvas.drawBitmap(seekIconBmp, seekIconSrcRect, seekIconDstRect, seekIconPaint)
    }

    // 根据手势更新curProgress
    private fun update(ev: MotionEvent) {
        // 按进度比例响应
        val percent = (ev.x - radius) / (width - radius * 2)
        // This inverts the mapping in drawSeek, so with the same sizes x = 150 gives (150 - 20) /
        // 260 = 0.5 and a progress of 50. toInt truncates, and a finger past either end gives a
        // value outside the range that the next two lines clamp.
        curProgress = (percent * (maxProgress - minProgress) + minProgress).toInt()
        curProgress = if (maxProgress > curProgress) curProgress else maxProgress
        curProgress = if (minProgress < curProgress) curProgress else minProgress
        // Only an UP or CANCEL marks the value as final for the listener.
        val isFinish = ev.action == MotionEvent.ACTION_CANCEL || ev.action == MotionEvent.ACTION_UP
        seekBarListener?.onProcessUpdate((curProgress.toFloat() - minProgress) / getRange(), isFinish)
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (canvas != null) {
            drawBgSeek(canvas)
            drawSeek(canvas)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Before the first layout radius is 0, so the inset is 0.
        radius = (height / 2f)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Returning false also refuses ACTION_DOWN, so a gesture that starts during the animation
        // is not delivered here.
        if (isAnimRunning) return false
        event?.run {
            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    // DOWN does not change progress, so a tap without movement only updates on UP.
                    requestDisallowInterceptTouchEvent(true)
                }
                MotionEvent.ACTION_MOVE -> update(event)
                MotionEvent.ACTION_CANCEL -> update(event)
                MotionEvent.ACTION_UP -> update(event)
            }
        }

        // Returning true keeps the MOVE and UP events of the gesture coming to this view.
        return true
    }

    fun updateProgressPercent(progress: Float) {
        val p = progress * getRange()
        // No clamping is done here, and the listener is not called.
        updateProgress(p.toInt(), false)
    }

    fun updateProgress(progressVal: Int, anim: Boolean) {
        if (anim) {
            // Each frame sets curProgress and redraws the view, but it does not notify
            // seekBarListener.
            ValueAnimator.ofInt(curProgress, progressVal).run {
                duration = UPDATE_PROGRESS_ANIM_DURATION
                interpolator = AccelerateInterpolator()
                addUpdateListener {
                    curProgress = it.animatedValue as Int
                    invalidate()
                }
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(p0: Animator?) {
                    }

                    override fun onAnimationEnd(p0: Animator?) {
                        // The flag is cleared on both end and cancel, so touches work again
                        // however the animation stops.
                        isAnimRunning = false
                    }

                    override fun onAnimationCancel(p0: Animator?) {
                        isAnimRunning = false
                    }

                    override fun onAnimationStart(p0: Animator?) {
                        isAnimRunning = true
                    }
                })
                start()
            }
        } else {
            curProgress = progressVal
            invalidate()
        }
    }


    companion object {
        /**
         * The value is in milliseconds.
         */
        const val UPDATE_PROGRESS_ANIM_DURATION = 300L
    }
}
