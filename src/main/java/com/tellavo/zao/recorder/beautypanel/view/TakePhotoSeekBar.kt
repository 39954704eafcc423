/*
 * A custom FrameLayout slider that draws a light full-width track, a darker filled segment and a
 * bitmap thumb, and maps touches to a progress value whose range depends on style. Touch events go
 * through update, which turns the x position into dragProgress (a 0..1 drawing fraction), derives
 * curProgress, notifies seekBarListener and invalidates. onDraw then renders everything from
 * dragProgress alone. updateProgress and updateProgressPercent set the value from code, optionally
 * animated, and touches are ignored while that animation runs. radius is only set in onLayout, so
 * both drawing and touch mapping rely on layout having happened.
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
import com.tellavo.framework.util.UIUtil
import com.tellavo.zao.recorder.R
import kotlin.math.max
import kotlin.math.min

/**
 * 录屏滑动条
 */
class TakePhotoSeekBar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val bgPaint = Paint()

    private val seekPaint = Paint()

    private val seekIconPaint = Paint()

    /**
     * Set to half the thumb size in onLayout and stays 0 before that. It is used both as the
     * corner radius and as the inset at each end that keeps the thumb centre inside the view.
     */
    private var radius: Float = 0f // 圆角

    private var seekIconMargin: Int = UIUtil.dip2px(6F) // 滑动条圆点与背景条的间隔

    private var seekHeight: Int = UIUtil.dip2px(2F) //  滑动条的高度

    private val seekIconSize: Int = UIUtil.dip2px(24F) // 滑动条图标尺寸

    /**
     * The range follows style: POSITIVE gives 0..1, NEGATIVE gives -1..0, ALL gives -1..1.
     */
    var curProgress: Float = 0F // 从-1 || 0 到 1
        private set

    /**
     * Always kept in 0..1 regardless of style. The draw code uses it as a fraction of the width.
     */
    private var dragProgress: Float = 0F // 用于画图，是个数值，从 0 到 1

    /**
     * Read from the rsb_style attribute in init and also picks which way the filled segment grows.
     */
    var style: Int = POSITIVE
        set(value) {
            invalidate()
            field = value
        }

    // 滑动条图标对象，实际被拖动的对象
    private var seekIconBmp: Bitmap

    private var seekIconSrcRect: Rect

    private var maxValue: Float
    private var minValue: Float

    var seekBarListener: RecorderSeekBarListener? = null

    /**
     * Toggled by the animator listener in updateProgress. While true, onTouchEvent refuses
     * touches.
     */
    private var isAnimRunning: Boolean = false


    init {
        // A FrameLayout skips onDraw by default, so without this the track and thumb would not be
        // painted.
        setWillNotDraw(false)
        bgPaint.color = Color.parseColor("#DDDDDD")
        bgPaint.isAntiAlias = true

        seekPaint.color = Color.parseColor("#3C3C3C")
        seekPaint.isAntiAlias = true

        seekIconPaint.isAntiAlias = true

        seekIconBmp = BitmapFactory.decodeResource(resources, R.mipmap.r_icon_recorder_seek2)
        seekIconSrcRect = Rect(0, 0, seekIconBmp.width, seekIconBmp.height)

        // If the attribute is absent, style falls back to POSITIVE.
        context.obtainStyledAttributes(attrs, R.styleable.RecorderSeekBar2).apply {
            style = getInt(R.styleable.RecorderSeekBar2_rsb_style, POSITIVE)
            recycle()
        }

        // minValue and maxValue are fixed here from the style read above, and a later assignment
        // to style does not change them. updateProgressPercent is the only code that uses them,
        // for clamping.
        when (style) {
            NEGATIVE -> {
                minValue = -1F
                maxValue = 0F
            }

            ALL -> {
                minValue = -1F
                maxValue = 1F
            }

            POSITIVE -> {
                minValue = 0F
                maxValue = 1F
            }
            else -> {
                minValue = 0F
                maxValue = 1F
            }
        }
    }


    private fun drawBgSeek(canvas: Canvas) {
        // The track is seekHeight tall, centred vertically and spans the full width.
        val rect = Rect(0, height / 2 - seekHeight / 2, width, height / 2 + seekHeight / 2)
        canvas.drawRoundRect(RectF(rect), radius, radius, bgPaint)
    }

    private fun drawSeek(canvas: Canvas) {
        // For width 200 and dragProgress 0.25: POSITIVE fills 0..50, NEGATIVE fills 50..200, and
        // ALL fills 50..100 because the segment always touches the centre.
        var startX: Float = width * dragProgress
        var stopX: Float = startX
        val startY: Float = height / 2F - seekHeight / 2
        val stopY: Float = height / 2F + seekHeight / 2
        when (style) {
            POSITIVE -> {
                startX = 0F
            }

            NEGATIVE -> {
                stopX = width.toFloat()
            }

            ALL -> {
                val halfX = width.toFloat() / 2
                startX = min(halfX, startX)
                stopX = max(halfX, stopX)
            }

            else -> {
                startX = 0F
            }
        }
        canvas.drawRoundRect(RectF(startX, startY, stopX, stopY), radius, radius, seekPaint)
        // The thumb centre is radius + dragProgress * (width - 2 * radius), so it moves from
        // radius to width - radius. With width 200, radius 12 and dragProgress 0.5, that gives
        // 100.
        val seekX = width * dragProgress - radius * 2 * dragProgress + radius
        canvas.drawBitmap(
                seekIconBmp,
                seekIconSrcRect,
                Rect(
                        (seekX - seekIconSize / 2).toInt(),
                        height / 2 - seekIconSize / 2,
                        (seekX + seekIconSize / 2).toInt(),
                        height / 2 + seekIconSize / 2
                ),
                seekIconPaint
        )
    }

    private fun update(event: MotionEvent) {
        // This inverts the thumb placement in drawSeek. With width 200 and radius 12, x = 100
        // gives 88 / 176 = 0.5, and x = 5 gives a negative value that the next line clamps to 0.
        dragProgress = (event.x - radius) / (width - radius * 2)
        dragProgress = min(1F, max(0F, dragProgress))

        // In ALL style, dragProgress 0.25 gives -0.5. In NEGATIVE style, it gives -0.75.
        curProgress =
                when (style) {
                    NEGATIVE -> {
                        dragProgress * 1 - 1
                    }

                    POSITIVE -> {
                        dragProgress
                    }
                    ALL -> {
                        dragProgress * 2 - 1
                    }
                    else -> {
                        dragProgress
                    }
                }
        // UP and CANCEL mark the value as final, so the listener can tell a finished drag from an
        // intermediate move.
        val isFinish = event.action == MotionEvent.ACTION_CANCEL || event.action == MotionEvent.ACTION_UP
        seekBarListener?.onProcessUpdate(curProgress, isFinish)
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.let {
            drawBgSeek(it)
            drawSeek(it)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        radius = seekIconSize.toFloat() / 2
    }

    /**
     * The method returns false during an animation so the gesture is not consumed, and true
     * otherwise so the view keeps receiving the rest of the gesture. ACTION_DOWN does not call
     * update, so a tap without movement changes the value only on UP.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (isAnimRunning) {
            return false
        }
        event?.let {
            when (it.action) {
                MotionEvent.ACTION_DOWN -> {
                    // This stops ancestor views from intercepting the drag, such as a scrolling
                    // parent taking horizontal moves.
                    requestDisallowInterceptTouchEvent(true)
                    // The start and end callbacks reach only listeners of the
                    // RecorderSeekBarUpdateListener type. A plain listener receives only
                    // onProcessUpdate.
                    if (seekBarListener is RecorderSeekBarUpdateListener) {
                        (seekBarListener as RecorderSeekBarUpdateListener).onProcessUpdateStart()
                    }
                }

                MotionEvent.ACTION_MOVE -> {
                    update(it)
                }

                // update runs before onProcessUpdateEnd, so the final value with isFinish true
                // arrives first.
                MotionEvent.ACTION_CANCEL -> {
                    update(it)
                    if (seekBarListener is RecorderSeekBarUpdateListener) {
                        (seekBarListener as RecorderSeekBarUpdateListener).onProcessUpdateEnd()
                    }
                }

                MotionEvent.ACTION_UP -> {
                    update(it)
                    if (seekBarListener is RecorderSeekBarUpdateListener) {
                        (seekBarListener as RecorderSeekBarUpdateListener).onProcessUpdateEnd()
                    }
                }
            }
        }
        return true
    }

    /**
     * This does not clamp progress and does not notify seekBarListener. The animated path moves
     * curProgress from its current value to the target over 300 ms. On each frame it recomputes
     * dragProgress with the inverse of update's mapping, for example ALL -0.5 becomes 0.25.
     */
    fun updateProgress(progress: Float, anim: Boolean) {
        if (anim) {
            ValueAnimator.ofFloat(curProgress, progress).apply {
                duration = UPDATE_PROGRESS_ANIM_DURATION
                interpolator = AccelerateInterpolator()
                addUpdateListener {
                    curProgress = it.animatedValue as Float
                    dragProgress =
                            when (style) {
                                POSITIVE -> {
                                    curProgress
                                }

                                NEGATIVE -> {
                                    curProgress + 1
                                }

                                ALL -> {
                                    (curProgress + 1) / 2
                                }

                                else -> {
                                    curProgress
                                }
                            }
                    invalidate()
                }

                // isAnimRunning becomes true when the animation starts and false on end or cancel,
                // which re-enables touch.
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {

                    }

                    override fun onAnimationEnd(animation: Animator) {
                        isAnimRunning = false
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        isAnimRunning = false
                    }

                    override fun onAnimationStart(animation: Animator) {
                        isAnimRunning = true
                    }
                })


            }.start()
        } else {
            // This is the same mapping as the animated path, applied at once with a single redraw.
            curProgress = progress
            dragProgress =
                    when (style) {
                        POSITIVE -> {
                            curProgress
                        }

                        NEGATIVE -> {
                            curProgress + 1
                        }

                        ALL -> {
                            (curProgress + 1) / 2
                        }

                        else -> {
                            curProgress
                        }
                    }
            invalidate()
        }
    }

    /**
     * The value is clamped to the style's range, then applied without animation. For example,
     * POSITIVE with 1.3 becomes 1, and NEGATIVE with 0.4 becomes 0.
     */
    fun updateProgressPercent(progress: Float) {
        val p = max(minValue, progress)
        val p2 = min(maxValue, p)
        updateProgress(p2, false)
    }

    /**
     * These are the style codes compared in init, drawSeek, update and updateProgress. Any other
     * value behaves like POSITIVE.
     */
    companion object {

        const val NEGATIVE = 2

        const val POSITIVE = 1

        const val ALL = 3

        /**
         * The animation length in milliseconds for animated updateProgress calls.
         */
        const val UPDATE_PROGRESS_ANIM_DURATION = 300L
    }

}
