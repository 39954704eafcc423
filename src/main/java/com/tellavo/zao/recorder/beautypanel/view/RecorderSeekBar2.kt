/*
 * Draws a horizontal seek bar (a rounded track, a two-circle thumb and an optional percentage
 * bubble) and reports a progress value shaped by its style. Touch sets dragProgress, the thumb's
 * 0..1 position along the usable width, and update maps it to curProgress: 0..1 for POSITIVE,
 * -1..0 for NEGATIVE, -1..1 for ALL. updateProgress does the reverse, taking a curProgress value,
 * optionally animated, and touch is ignored while that animation runs. Style is read from XML in
 * init, which also fixes the min and max bounds that updateProgressPercent clamps to.
 */
package com.tellavo.zao.recorder.beautypanel.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout

import androidx.core.content.res.ResourcesCompat

import com.tellavo.framework.ext.dp
import com.tellavo.framework.util.UIUtil
import com.tellavo.zao.recorder.R

import kotlin.math.max
import kotlin.math.min

class RecorderSeekBar2 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val bgPaint = Paint().apply {
        color = Color.parseColor("#21F2F2F2")
        isAntiAlias = true
    }

    private val seekIconPaint = Paint().apply {
        isAntiAlias = true
    }

    companion object {
        const val UPDATE_PROGRESS_ANIM_DURATION = 300L
        const val POSITIVE = 1
        const val NEGATIVE = 2
        const val ALL = 3
    }

    private val originPointHeight = 9f.dp
    private var seekHeight = 3f.dp
    private val seekOuterR = 10f.dp
    private val seekInnerR = 8f.dp
    private val seekTxtBgHeight = 18f.dp
    private val seekTxtPaddingLeftRight = 4f.dp
    private val seekTxtBgMarginBtm = 4f.dp

    /**
     * Space reserved at the top for the percentage bubble; the track and thumb are centred in the
     * remaining height, e.g. height 42dp gives centre (42 - 22) / 2 + 22 = 32dp.
     */
    private val seekTxtAreaHeight = seekTxtBgHeight + seekTxtBgMarginBtm

    private val originPointPath = Path()

    /**
     * Thumb position as a 0..1 fraction of the travel between the two thumb-radius insets;
     * curProgress holds the same position mapped to the style's range.
     */
    private var dragProgress = 0f
    var curProgress = 0f
        private set
    /**
     * Bounds used only by updateProgressPercent.
     */
    private var maxValue = 1f
    private var minValue = 0f
    private var isAnimRunning = false

    var style = POSITIVE
        set(value) {
            invalidate()
            field = value
        }

    init {
        // A FrameLayout skips onDraw by default, so without this none of the track, thumb or
        // bubble would be painted.
        setWillNotDraw(false)

        // The style attribute defaults to POSITIVE, and the typed array is recycled right after
        // the single read.
        val array = context.obtainStyledAttributes(attrs, R.styleable.RecorderSeekBar2)
        style = array.getInt(R.styleable.RecorderSeekBar2_rsb_style, POSITIVE)
        array.recycle()

        // Only here are minValue and maxValue set, so they follow the style read from XML, not
        // later assignments to style.
        when (style) {
            NEGATIVE -> {
                minValue = -1f
                maxValue = 0f
            }
            ALL -> {
                minValue = -1f
                maxValue = 1f
            }
            else -> {
                minValue = 0f
                maxValue = 1f
            }
        }
    }

    private val seekTxtPaint = Paint().apply {
        color = Color.parseColor("#3C3C3C")
        style = Paint.Style.FILL
        typeface = Typeface.create(
            ResourcesCompat.getFont(context, R.font.klavika_medium_italic),
            Typeface.NORMAL
        )
        textSize = UIUtil.dip2px(12f).toFloat()
        isAntiAlias = true
    }

    private val seekTxtBgPaint = Paint().apply {
        color = Color.WHITE
        isAntiAlias = true
    }

    var seekBarListener: RecorderSeekBarListener? = null

    /**
     * When false, onDraw skips the bubble, though its space at the top stays reserved.
     */
    var drawPopText = false

    private fun drawBgSeek(canvas: Canvas) {
        val bgHeight = seekHeight
        val centerX = width / 2f
        // Same vertical centre the thumb uses, below the reserved text area.
        val centerY = (height - seekTxtAreaHeight) / 2f + seekTxtAreaHeight
        canvas.drawRoundRect(
            RectF(
                0f,
                centerY - seekHeight / 2,
                width.toFloat(),
                centerY + seekHeight / 2
            ),
            bgHeight / 2f,
            bgHeight / 2f,
            bgPaint
        )

        // In ALL style, mark the zero point in the middle of the track
        if (style == ALL) {
            // Each half of the zero marker is a seekHeight-wide bar ending in a semicircle, so the
            // marker spans originPointHeight overall; with 3dp and 9dp it reaches 4.5dp above and
            // below the centre line.
            originPointPath.reset()
            originPointPath.moveTo(centerX - seekHeight / 2f, centerY - seekHeight / 2f)
            originPointPath.lineTo(
                centerX - seekHeight / 2f,
                centerY - originPointHeight / 2f + seekHeight / 2
            )

            // Android angles run clockwise from the positive x axis, so starting at -180 and
            // sweeping +180 goes from the left edge over the top, rounding the upper cap.
            originPointPath.arcTo(
                RectF(
                    centerX - seekHeight / 2f,
                    centerY - originPointHeight / 2f,
                    centerX + seekHeight / 2f,
                    centerY - originPointHeight / 2f + seekHeight
                ),
                -180f,
                180f
            )
            originPointPath.lineTo(centerX + seekHeight / 2f, centerY - seekHeight / 2f)
            originPointPath.close()
            canvas.drawPath(originPointPath, bgPaint)

            originPointPath.reset()
            originPointPath.moveTo(centerX - seekHeight / 2f, centerY + seekHeight / 2f)
            originPointPath.lineTo(
                centerX - seekHeight / 2f,
                centerY + originPointHeight / 2f - seekHeight / 2
            )
            // A negative sweep from -180 runs counter-clockwise through the bottom, rounding the
            // lower cap.
            originPointPath.arcTo(
                RectF(
                    centerX - seekHeight / 2f,
                    centerY + originPointHeight / 2f - seekHeight,
                    centerX + seekHeight / 2f,
                    centerY + originPointHeight / 2f
                ),
                -180f,
                -180f
            )
            originPointPath.lineTo(centerX + seekHeight / 2f, centerY + seekHeight / 2f)
            originPointPath.close()

            canvas.drawPath(originPointPath, bgPaint)
        }
    }

    private fun drawSeek(canvas: Canvas) {
        val width = width
        val progressWidth = dragProgress * width

        when (style) {
            POSITIVE -> {
            }
            NEGATIVE -> {
            }
            ALL -> {
                val originMiddle = width / 2f
                val start = min(originMiddle, progressWidth)
                val end = max(originMiddle, progressWidth)
            }
        }

        // The thumb centre is inset by seekOuterR so the circle stays inside the view; with width
        // 300 and radius 10, dragProgress 0.5 puts it at 10 + 280 * 0.5 = 150.
        val centerX =
            (seekOuterR + (width - 2 * seekOuterR) * dragProgress).toFloat()
        val centerY1 = seekTxtAreaHeight + (height - seekTxtAreaHeight) / 2f

        // The white outer circle is drawn before the smaller black one, leaving a 2dp white ring.
        seekIconPaint.color = Color.WHITE
        canvas.drawCircle(centerX, centerY1, seekOuterR.toFloat(), seekIconPaint)

        seekIconPaint.color = Color.BLACK
        canvas.drawCircle(centerX, centerY1, seekInnerR.toFloat(), seekIconPaint)

    }

    private fun drawSeekTxt(canvas: Canvas) {
        val width = width
        // Uses the same inset formula as the thumb so the bubble sits centred above it.
        val seekTxtX = seekOuterR + (width.toFloat() - 2 * seekOuterR) * dragProgress
        val progress = StringBuilder()
        // The label shows dragProgress, so it reads 0..100% whatever the style; in ALL style a
        // curProgress of 0 shows 50%.
        progress.append((dragProgress * 100).toInt()).append('%')

        val rect = Rect()
        seekTxtPaint.getTextBounds(progress.toString(), 0, progress.length, rect)
        val textWidth = rect.width()
        val textHeight = rect.height()
        val seekBgWidth = textWidth + 2 * seekTxtPaddingLeftRight

        var seekBgLeft = seekTxtX - seekBgWidth / 2f
        var textLeft = seekTxtX - textWidth / 2f
        var seekBgRight = seekTxtX + seekBgWidth / 2f
        // Near the left end the bubble is pinned to x = 0 and the text re-centred inside it
        // instead of following the thumb.
        if (seekBgLeft < 0) {
            textLeft = seekBgWidth / 2f - textWidth / 2f
            seekBgRight = seekBgWidth.toFloat()
            seekBgLeft = 0f
        }
        // The same pinning at the right edge keeps the bubble within the view width.
        if (seekBgRight > width) {
            seekBgRight = width.toFloat()
            seekBgLeft = width - seekBgWidth.toFloat()
            textLeft =
                width - seekBgWidth / 2f - textWidth / 2f
        }

        canvas.drawRoundRect(
            RectF(
                seekBgLeft, 0f,
                seekBgRight,
                seekTxtBgHeight.toFloat()
            ),
            seekTxtBgHeight / 2f, seekTxtBgHeight / 2f, seekTxtBgPaint
        )

        // The baseline sits half the measured text height below the bubble's middle, which centres
        // the glyph bounds vertically.
        canvas.drawText(
            progress.toString(),
            textLeft,
            seekTxtBgHeight / 2f + textHeight / 2f, seekTxtPaint
        )
    }

    /**
     * The thumb is drawn last so it covers the track and zero marker.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.let {
            drawBgSeek(canvas)
            if (drawPopText) {
                drawSeekTxt(canvas)
            }
            drawSeek(canvas)
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Returning false while updateProgress animates means this view does not take the gesture
        // at all.
        if (isAnimRunning) {
            return false
        }
        event?.let {
            when (event.action) {
                // Cancel is handled like lift: a final update with end set to true, then the end
                // hook.
                MotionEvent.ACTION_CANCEL -> {
                    update(event)
                    seekBarListener?.let {
                        if (it is RecorderSeekBarUpdateListener) {
                            it.onProcessUpdateEnd()
                        }
                    }
                }
                MotionEvent.ACTION_DOWN -> {
                    // Stops parent views from intercepting the following move events; a tap with
                    // no movement still gets one update when the finger lifts.
                    requestDisallowInterceptTouchEvent(true)
                    seekBarListener?.let {
                        if (it is RecorderSeekBarUpdateListener) {
                            it.onProcessUpdateStart()
                        }
                    }
                }

                MotionEvent.ACTION_MOVE -> {
                    update(it)
                }
                MotionEvent.ACTION_UP -> {
                    update(event)
                    seekBarListener?.let {
                        if (it is RecorderSeekBarUpdateListener) {
                            it.onProcessUpdateEnd()
                        }
                    }
                }
                else -> {}
            }
        }
        // Consuming every event, including DOWN, keeps the rest of the gesture coming to this
        // view.
        return true
    }

    private fun update(event: MotionEvent) {
        // Touch x is converted with the thumb insets and clamped to 0..1; e.g. width 300, radius
        // 10, x = 160 gives 150 / 280 ≈ 0.54.
        dragProgress = (event.x - seekOuterR) / (width - 2 * seekOuterR)
        dragProgress = min(1f, max(0f, dragProgress))
        // e.g. dragProgress 0.25 becomes 0.25 in POSITIVE, -0.75 in NEGATIVE and -0.5 in ALL.
        curProgress = when (style) {
            POSITIVE -> dragProgress
            NEGATIVE -> dragProgress - 1
            ALL -> dragProgress * 2 - 1
            else -> dragProgress
        }
        // Only lift and cancel mark the reported value as final; moves report end as false.
        val end =
            event.action == MotionEvent.ACTION_CANCEL || event.action == MotionEvent.ACTION_UP
        seekBarListener?.onProcessUpdate(curProgress, end)
        invalidate()
    }

    /**
     * Takes a value in the style's curProgress range, does not clamp it and does not call the
     * listener, only redraws.
     */
    fun updateProgress(progress: Float, anim: Boolean) {
        if (anim) {
            // The animation starts from the current curProgress, so a run started mid-animation
            // continues from where the thumb is.
            val animator = ValueAnimator.ofFloat(
                curProgress, progress
            )
            animator.duration = UPDATE_PROGRESS_ANIM_DURATION
            animator.interpolator = AccelerateInterpolator()
            animator.addUpdateListener {
                curProgress = it.animatedValue as Float
                // Inverse of the mapping in update, e.g. ALL -0.5 becomes (−0.5 + 1) / 2 = 0.25.
                dragProgress = when (style) {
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
            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {

                }

                override fun onAnimationEnd(animation: Animator?) {
                    isAnimRunning = false
                }

                override fun onAnimationCancel(animation: Animator?) {
                    isAnimRunning = false
                }

                // Blocks touch input from the first frame until the animation ends or is
                // cancelled.
                override fun onAnimationStart(animation: Animator?) {
                    isAnimRunning = true
                }

            })
            animator.start()
        } else {
            curProgress = progress
            dragProgress = when (style) {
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
     * Clamps to the bounds chosen in init and applies at once, e.g. ALL style with 1.4 gives 1.
     */
    fun updateProgressPercent(progress: Float) {
        val top = min(maxValue, progress)
        val p = max(minValue, top)
        updateProgress(p, false)
    }

}
