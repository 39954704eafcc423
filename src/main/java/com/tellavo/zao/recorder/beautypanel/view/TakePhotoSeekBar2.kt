/*
 * A horizontal slider view that draws a light rounded track, an optional dark percentage bubble
 * above the thumb, and a ringed thumb, and maps the thumb position to a signed value chosen by
 * style. Touches flow from onTouchEvent into update, which turns the finger x into dragProgress
 * (0..1), derives curProgress for the style, reports it to seekBarListener and redraws.
 * updateProgress runs the other way, turning an outside value into dragProgress, optionally
 * through a 300 ms animation during which touches are refused. onDraw reads only dragProgress, so
 * both paths must keep dragProgress and curProgress in step.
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

class TakePhotoSeekBar2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Length in milliseconds of the animation started by updateProgress when anim is true.
         */
        const val UPDATE_PROGRESS_ANIM_DURATION = 300L
        /**
         * 正向 style
         */
        const val POSITIVE = 1
        /**
         * 负向 style
         */
        const val NEGATIVE = 2
        /**
         * 全向 style
         */
        const val ALL = 3
    }

    private val bgPaint = Paint().apply {
        color = Color.parseColor("#F2F2F2")
        isAntiAlias = true
    }
    private val seekIconPaint = Paint().apply {
        isAntiAlias = true
    }

    /**
     * Height of the centre tick drawn in ALL style; with a 3 dp track it sticks out 3 dp above and
     * below it.
     */
    private val originPointHeight = 9f.dp

    /**
     * Track thickness, also used as the width of the centre tick and its rounded caps.
     */
    private var seekHeight = 3f.dp

    /**
     * Outer thumb radius, also the inset at both ends of thumb travel so the whole thumb stays
     * inside the view; update uses the same inset to map touch x back.
     */
    private val seekOuterR = 10f.dp
    private val seekInnerR = 8f.dp

    // 进度气泡相关
    private val seekTxtBgHeight = 18f.dp
    private val seekTxtPaddingLeftRight = 4f.dp
    private val seekTxtBgMarginBtm = 4f.dp
    /**
     * Band reserved at the top for the bubble (18 + 4 = 22 dp); track and thumb are centred in the
     * height below it.
     */
    private val seekTxtAreaHeight = seekTxtBgHeight + seekTxtBgMarginBtm

    /**
     * Reused for both halves of the centre tick and reset before each one, so no path is allocated
     * per frame.
     */
    private val originPointPath = Path()

    // region 业务字段
    var curProgress = 0f
        private set
    var seekBarListener: RecorderSeekBarListener? = null
    /**
     * Thumb position as a fraction of its travel, always 0..1; curProgress is the style value:
     * POSITIVE 0..1, NEGATIVE -1..0, ALL -1..1.
     */
    private var dragProgress = 0f
    /**
     * When true, drawSeekTxt paints the percentage bubble above the thumb on each draw.
     */
    var drawPopText = false
    var style = POSITIVE
        set(value) {
            // invalidate only schedules a redraw, so the field assigned just after is already set
            // when onDraw runs.
            invalidate()
            field = value
        }
    /**
     * Set by the animator listener; while true onTouchEvent refuses touches.
     */
    private var isAnimRunning = false
    /**
     * Bounds used only by updateProgressPercent; assigned only in init, from the style read there.
     */
    private var maxValue: Float = 0f
    private var minValue: Float = 0f
    // endregion

    // region 进度气泡相关
    private val seekTxtPaint = Paint().apply {
        color = Color.WHITE
        style = Paint.Style.FILL
        typeface = Typeface.create(ResourcesCompat.getFont(context, R.font.klavika_medium_italic), Typeface.NORMAL)
        textSize = UIUtil.dip2px(12f).toFloat()
        isAntiAlias = true
    }

    private val seekTxtBgPaint = Paint().apply {
        color = Color.parseColor("#3C3C3C")
        isAntiAlias = true
    }
    // endregion

    init {
        // Default range; if the attribute gives a number other than 1, 2 or 3, the when below
        // matches nothing and 0..1 stays.
        maxValue = 1f
        // A FrameLayout skips onDraw by default; without this nothing below would be painted.
        setWillNotDraw(false)

        val ta = context.obtainStyledAttributes(attrs, R.styleable.RecorderSeekBar2)
        // Assigning through the setter also invalidates; a missing attribute falls back to
        // POSITIVE.
        style = ta.getInt(R.styleable.RecorderSeekBar2_rsb_style, POSITIVE)
        ta.recycle()
        when (style) {
            POSITIVE -> {
                minValue = 0f
                maxValue = 1f
            }
            NEGATIVE -> {
                minValue = -1f
                maxValue = 0f
            }
            ALL -> {
                minValue = -1f
                maxValue = 1f
            }
        }
    }


    /**
     * The track spans the full width at the vertical centre of the area under the bubble; for a 40
     * dp tall view, startY = 22 + (40 - 22) / 2 = 31 dp.
     */
    private fun drawBgSeek(canvas: Canvas) {
        // draw bg
        val r = seekHeight / 2f
        val startX = width / 2f
        val startY = seekTxtAreaHeight + (height - seekTxtAreaHeight) / 2f
        val endX = width.toFloat()
        val endY = startY
        val bgRect = RectF(
            0f,
            startY - seekHeight / 2,
            endX,
            endY + seekHeight / 2
        )
        canvas.drawRoundRect(
            bgRect,
            r,
            r,
            bgPaint
        )

        // draw origin point
        if (style == ALL) {
            //上半
            originPointPath.reset()
            // Upper half of the tick: up the left side from the track's top edge, a semicircular
            // cap of diameter seekHeight, down the right side, then closed.
            originPointPath.moveTo(startX - seekHeight / 2f, startY - seekHeight / 2f)
            originPointPath.lineTo(
                startX - seekHeight / 2f,
                startY - originPointHeight / 2f + seekHeight / 2
            )
            // Android angles grow clockwise with y down, so starting at -180 (left) and sweeping
            // +180 passes through the top.
            originPointPath.arcTo(
                RectF(
                    startX - seekHeight / 2f,
                    startY - originPointHeight / 2f,
                    startX + seekHeight / 2f,
                    startY - originPointHeight / 2f + seekHeight
                ),
                -180f,
                180f
            )
            originPointPath.lineTo(startX + seekHeight / 2f, startY - seekHeight / 2f)
            originPointPath.close()
            canvas.drawPath(originPointPath, bgPaint)


            //下半
            originPointPath.reset()
            // Mirror of the upper half below the track.
            originPointPath.moveTo(startX - seekHeight / 2f, startY + seekHeight / 2f)
            originPointPath.lineTo(
                startX - seekHeight / 2f,
                startY + originPointHeight / 2f - seekHeight / 2
            )
            // Sweeping -180 from the left point runs counterclockwise, through the bottom, giving
            // the lower cap.
            originPointPath.arcTo(
                RectF(
                    startX - seekHeight / 2f,
                    startY + originPointHeight / 2f - seekHeight,
                    startX + seekHeight / 2f,
                    startY + originPointHeight / 2f
                ),
                -180f,
                -180f
            )
            originPointPath.lineTo(startX + seekHeight / 2f, startY + seekHeight / 2f)
            originPointPath.close()
            canvas.drawPath(originPointPath, bgPaint)

        }
    }

    private fun drawSeek(canvas: Canvas) {
        val width = width

        val height = height

        val r = seekHeight / 2
        val startX = dragProgress * width
        val startY = height / 2 + r
        val endX = width
        val endY = height / 2 - r


        // 0-max线
        var coverStartPoint = 0f
        var coverEndPoint = 0f
        when (style) {
            POSITIVE -> {
                coverStartPoint = 0f
                coverEndPoint = startX
            }
            NEGATIVE -> {
                coverStartPoint = startX
                coverEndPoint = this.width.toFloat()
            }
            ALL -> {
                //0线
                val originalStart = width.toFloat() / 2
                coverStartPoint = originalStart.coerceAtMost(startX)
                coverEndPoint = originalStart.coerceAtLeast(startX)
            }
        }

        // draw seek icon
        val circleX = seekOuterR + dragProgress * (this.width - seekOuterR * 2)
        // Same vertical centre as the track in drawBgSeek.
        val circleY = seekTxtAreaHeight + (height - seekTxtAreaHeight) / 2f

        // 滑动原点
        seekIconPaint.color = Color.parseColor("#3c3c3c")
        // Dark disc first, then a white disc 2 dp smaller on top, leaving a dark ring.
        canvas.drawCircle(
            circleX, circleY, seekOuterR.toFloat(), seekIconPaint
        )
        seekIconPaint.color = Color.WHITE
        canvas.drawCircle(
            circleX,
            circleY,
            seekInnerR.toFloat(),
            seekIconPaint
        )
    }

    /**
     * Text is dragProgress × 100 truncated, e.g. 0.456 gives "45%"; the bubble is centred on the
     * thumb and pushed back inside the view at either edge.
     */
    private fun drawSeekTxt(canvas: Canvas) {
        val circleX = seekOuterR + dragProgress * (this.width - seekOuterR * 2)

        // draw seek text
        val seekTxt = "${(dragProgress * 100).toInt()}%"
        val bounds = Rect()
        seekTxtPaint.getTextBounds(seekTxt, 0, seekTxt.length, bounds)
        val textWidth = bounds.width()
        val textHeight = bounds.height()

        // Bubble width is the measured text width plus 4 dp on each side.
        val bgWidth = textWidth + seekTxtPaddingLeftRight * 2
        val bgStartX = circleX - bgWidth / 2f
        val bgEndX = circleX + bgWidth / 2f

        val bgCornerR = seekTxtBgHeight / 2f

        val txtDrawX = circleX - textWidth / 2f

        var  tempStartX = bgStartX
        var tempEndX = bgEndX
        var tempDrawX = txtDrawX
        // Left overflow pins the bubble to x = 0 and centres the text inside it rather than on the
        // thumb.
        if (bgStartX < 0) {
            tempStartX = 0f
            tempEndX = bgWidth.toFloat()
            tempDrawX = bgWidth / 2f - textWidth / 2f
        }
        // Checked after the left clamp, so if the bubble is wider than the view the right edge
        // wins.
        if (tempEndX > width) {
            tempEndX = width.toFloat()
            tempStartX = width - bgWidth.toFloat()
            tempDrawX = width - bgWidth / 2f - textWidth / 2f
        }
        // 背景
        canvas.drawRoundRect(
            RectF(
                tempStartX,
                0f,
                tempEndX,
                seekTxtBgHeight.toFloat()
            ),
            bgCornerR,
            bgCornerR,
            seekTxtBgPaint
        )


        // 文字
        val drawY = seekTxtBgHeight / 2f + textHeight / 2f
        // Baseline at half the bubble height plus half the text bounds height, which centres the
        // glyphs vertically in the bubble.
        canvas.drawText(
            seekTxt,
            tempDrawX,
            drawY,
            seekTxtPaint
        )
    }

    /**
     * Track, then bubble, then thumb, so the thumb is painted over the track.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (canvas != null) {
            drawBgSeek(canvas)

            if (drawPopText) {
                drawSeekTxt(canvas)
            }

            drawSeek(canvas)
        }
    }

    private fun update(event: MotionEvent) {
        // Inverse of the thumb formula; with width 200 dp and x = 55 dp, (55 - 10) / 180 = 0.25,
        // giving curProgress -0.75 in NEGATIVE and -0.5 in ALL.
        dragProgress = (event.x - seekOuterR) / (width - seekOuterR * 2)
        dragProgress = dragProgress.coerceAtMost(1f).coerceAtLeast(0f)

        curProgress = when (style) {
            POSITIVE -> dragProgress
            NEGATIVE -> dragProgress - 1
            ALL -> dragProgress * 2 - 1
            else -> dragProgress
        }


        // Lets the listener tell the final value of a gesture from intermediate move updates.
        val touchFinish = event.action == MotionEvent.ACTION_CANCEL || event.action == MotionEvent.ACTION_UP
        seekBarListener?.onProcessUpdate(curProgress, touchFinish)
        invalidate()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Returning false while animating means the gesture is not taken by this view.
        if (isAnimRunning) return false


        event?.apply {
            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    // Keeps a scrolling parent from taking over the drag; DOWN does not call
                    // update, so the thumb first moves on MOVE or UP.
                    requestDisallowInterceptTouchEvent(true)

                    (seekBarListener as? RecorderSeekBarUpdateListener)?.onProcessUpdateStart()
                }
                MotionEvent.ACTION_UP -> {
                    update(event)

                    (seekBarListener as? RecorderSeekBarUpdateListener)?.onProcessUpdateEnd()
                }
                MotionEvent.ACTION_CANCEL -> {
                    update(event)

                (seekBarListener as? RecorderSeekBarUpdateListener)?.onProcessUpdateEnd()
            }
            MotionEvent.ACTION_MOVE -> {
                update(event)
            }

        }
    }
    // Taking every gesture this view receives is what keeps MOVE and UP events coming to it.
    return true
}

/**
 * Takes a value already in the style's range and does no clamping; neither branch calls
 * seekBarListener, so outside updates are not echoed back.
 */
fun updateProgress(progress: Float, anim: Boolean) {
    if (anim) {

        // Starts from the current curProgress, so an animation started while another runs goes on
        // from the displayed value.
        val animator = ValueAnimator.ofFloat(curProgress, progress)
        animator.duration = UPDATE_PROGRESS_ANIM_DURATION
        animator.interpolator = AccelerateInterpolator()
        animator.addUpdateListener { animation ->
            curProgress = animation.animatedValue as Float

            // Inverse of update's mapping: NEGATIVE -0.3 gives 0.7, ALL 0.2 gives 0.6.
            dragProgress = when(style) {
                POSITIVE -> curProgress
                NEGATIVE -> 1 + curProgress
                ALL -> (curProgress + 1) / 2
                else -> curProgress
            }

            invalidate()
        }

        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                // End and cancel both clear the flag so touches work again.
                isAnimRunning = false
            }

            override fun onAnimationCancel(animation: Animator?) {
                isAnimRunning = false
            }

            override fun onAnimationStart(animation: Animator?) {
                isAnimRunning = true
            }
        })

        // onAnimationStart sets isAnimRunning once the animator begins.
        animator.start()

    } else {

        // update ui
        curProgress = progress
        // Same mapping as the animated path, applied once.
        dragProgress = when(style) {
            POSITIVE -> curProgress
            NEGATIVE -> 1 + curProgress
            ALL -> (curProgress + 1) / 2
            else -> curProgress
        }

        invalidate()
    }
}

fun updateProgressPercent(progress: Float) {
    // Clamps to the range fixed in init and applies it without animation; in ALL style 1.7 becomes
    // 1.
    updateProgress(progress.coerceAtMost(maxValue).coerceAtLeast(minValue), false)
}
}
