/*
 * Draws a background rectangle plus a filled progress rectangle, and turns horizontal drags into a
 * progress value that it stores, redraws and reports to a ProgressChangedListener. style sets how
 * progress maps to the fill: growing from the left, from the right, or outward from the center for
 * signed values. Setting style or progress invalidates the view. onDraw then paints the background
 * and then the fill inside the padding. The outline provider clips the whole view to a rounded
 * rectangle over the padded area.
 */
package com.tellavo.zao.recorder.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewOutlineProvider
import androidx.core.content.ContextCompat
import androidx.core.math.MathUtils
import com.tellavo.framework.ext.dp
import com.tellavo.zao.recorder.R

class MakeupSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {


    companion object {
        /**
         * 正向模式：进度从左侧向右增长，0～1
         */
        const val POSITIVE = 1
        /**
         * 反向模式：进度从右侧向左增长，0～1
         */
        const val NEGATIVE = 2
        /**
         * 双向模式：进度从中心向两侧增长，-1～1
         */
        const val ALL = 3
    }

    /**
     * Created on first use and then reused for every draw.
     */
    private val bgPaint: Paint by lazy {
        Paint().apply {
            color = ContextCompat.getColor(context, R.color.editor_seek_bg_color)
            isAntiAlias = true
        }
    }

    private val seekPaint: Paint by lazy {
        Paint().apply {
            color = ContextCompat.getColor(context, R.color.editor_seek_color)
            isAntiAlias = true
        }
    }

    /**
     * 模式：POSITIVE、NEGATIVE 或 ALL
     */
    var style: Int = POSITIVE
        set(value) {
            field = value
            invalidate()
        }

    private fun drawBg(canvas: Canvas) {
        canvas.drawRect(
            paddingLeft.toFloat(),
            paddingTop.toFloat(),
            width.toFloat() - paddingRight,
            height.toFloat() - paddingBottom,
            bgPaint
        )
    }

    /**
     * 值
     */
    var progress: Float = 0.0f
        set(value) {
            field = value
            invalidate()
        }

    private fun drawSeek(canvas: Canvas) {
        //绘制进度
        val shift = (width - paddingLeft - paddingRight) * progress
        val left: Float
        val right: Float
        when (style) {
            POSITIVE -> {
                left = paddingLeft.toFloat()
                right = left + shift
            }
            NEGATIVE -> {
                right = width.toFloat() - paddingRight
                left = right - shift
            }
            ALL -> {
                // Center of the whole view, not of the padded area. Only half the shift is used,
                // so width 200 with progress -0.5 gives shift -100, left 50 and right 100.
                val center = width / 2.toFloat()
                if (progress >= 0) {
                    left = center
                    right = (left + shift / 2)
                } else {
                    right = center
                    left = (right + shift / 2)
                }
            }
            else -> {
                // Any other style value draws a zero-width rect, so only the background shows.
                left = 0f
                right = 0f
            }
        }
        canvas.drawRect(
            left,
            paddingTop.toFloat(),
            right,
            height.toFloat() - paddingBottom,
            seekPaint
        )
    }


    /**
     * Reused by the outline provider so that getOutline allocates no Rect.
     */
    private val clipRect: Rect = Rect()

    private fun getDrawRect(targetRect: Rect) {
        targetRect.set(paddingLeft, paddingTop, width - paddingRight, height - paddingBottom)
    }

    var progressChangedListener: ProgressChangedListener? = null

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event ?: return false
        if (!isEnabled) {
            return false
        }
        //处理触摸事件
        val w = width - paddingLeft - paddingRight
        // Touch x measured from the padded area's left edge; positions outside it are clamped
        // below.
        val x = event.x - paddingLeft
        return when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                // Maps the touch to 0..1, then adjusts it for the style. NEGATIVE flips it, so a
                // touch at a quarter of the width gives 0.75. ALL rescales it to -1..1, so a touch
                // at three quarters gives 0.5.
                var clampProgress = MathUtils.clamp(x / w, 0.0f, 1.0f)
                clampProgress = when (style) {
                    POSITIVE -> clampProgress
                    NEGATIVE -> 1 - clampProgress
                    ALL -> 2 * (clampProgress - 0.5f)
                    else -> 2 * (clampProgress - 0.5f)
                }
                progress = clampProgress
                // end false marks an intermediate value during the drag.
                progressChangedListener?.onProgressChanged(progress, false)
                true
            }
            // Reports the last progress again with end true when the gesture finishes, without
            // changing it.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                progressChangedListener?.onProgressChanged(progress, true)
                true
            }
            else -> {
                // Returning true for ACTION_DOWN keeps the later MOVE and UP events coming to this
                // view; a tap without movement sets no progress.
                true
            }
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        val c = canvas ?: return
        drawBg(c)
        drawSeek(c)
    }

    private val clipProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline?) {
            getDrawRect(clipRect)
            // Corner radius is 14 converted by the dp extension.
            outline?.setRoundRect(clipRect, 14.0f.dp.toFloat())
        }
    }

    /**
     * Enables outline clipping and installs the rounded provider on each draw pass, so the rounded
     * corners apply to both paints.
     */
    override fun dispatchDraw(canvas: Canvas?) {
        super.dispatchDraw(canvas)
        clipToOutline = true
        outlineProvider = clipProvider
    }
}
