/*
 * Draws a pill-shaped track with a filled segment for the stored progress, and turns touches into
 * progress. The stored value is always clamped to the current mode's range, so setProgress,
 * setMode and touch input never leave it outside 0..1 or -1..1. getSeekRect and drawSeek are open,
 * so subclasses can reshape the fill while onDraw and touch handling stay the same.
 */
package com.tellavo.zao.recorder.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.math.MathUtils
import com.tellavo.zao.recorder.R

/**
 * A flat seek bar: a rounded track and the filled part for the progress. In POSITIVE mode the
 * bar grows from the left (progress 0..1), in NEGATIVE from the right (0..1), in ALL from the
 * centre (-1..1). Drags report the position to the listener, end = true when the finger lifts.
 */
open class EditorSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var currentProgress = 0f

    val progress: Float
        get() = currentProgress

    private var mode = SeekMode.POSITIVE
    private var listener: SeekPosChangedListener? = null

    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.editor_seek_bg_color)
    }
    private val seekPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.editor_seek_color)
    }

    fun setSeekPosChangedListener(listener: SeekPosChangedListener?) {
        this.listener = listener
    }

    /**
     * Wraps a lambda in a SeekPosChangedListener, replacing any listener set before.
     */
    fun setSeekPosChangedListener(listener: (Float, Boolean) -> Unit) {
        this.listener = object : SeekPosChangedListener {
            override fun onSeekPosChanged(seekPos: Float, end: Boolean) {
                listener(seekPos, end)
            }
        }
    }

    fun setMode(mode: SeekMode) {
        this.mode = mode
        // Re-clamps for the new range: -0.4 from ALL becomes 0 in POSITIVE or NEGATIVE.
        currentProgress = clampProgress(currentProgress)
        invalidate()
    }

    /** Style codes as SeekMode: 1 positive, 2 negative, 3 from the centre. */
    fun setStyle(style: Int) {
        // A code that matches no SeekMode falls back to POSITIVE.
        setMode(SeekMode.values().firstOrNull { it.code == style } ?: SeekMode.POSITIVE)
    }

    fun setProgress(progress: Float) {
        currentProgress = clampProgress(progress)
        invalidate()
    }

    private fun clampProgress(value: Float): Float =
        MathUtils.clamp(value, if (mode == SeekMode.ALL) -1f else 0f, 1f)

    /**
     * Kept at least 1 so the divisions in progressAt and the fill width stay finite before layout
     * or when padding takes up the whole width.
     */
    private fun trackWidth(): Float = (width - paddingLeft - paddingRight).toFloat().coerceAtLeast(1f)

    open fun getSeekRect(progress: Float, radius: Float, mode: SeekMode): RectF {
        val seekWidth = progress * trackWidth()
        val top = paddingTop.toFloat()
        val bottom = (height - paddingBottom).toFloat()
        return when (mode) {
            SeekMode.POSITIVE -> RectF(paddingLeft.toFloat(), top, paddingLeft + seekWidth, bottom)
            SeekMode.NEGATIVE -> {
                val right = (width - paddingRight).toFloat()
                RectF(right - seekWidth, top, right, bottom)
            }
            SeekMode.ALL -> {
                val center = paddingLeft + trackWidth() / 2
                // In ALL the full track stands for -1..1, so each side gets half. On a 200-pixel
                // track, progress 0.5 fills 50 pixels right of centre, and -1 fills the 100 pixels
                // to its left.
                if (progress >= 0f) RectF(center, top, center + seekWidth / 2, bottom)
                else RectF(center + seekWidth / 2, top, center, bottom)
            }
        }
    }

    open fun drawSeek(canvas: Canvas, paint: Paint, seekRect: RectF, radius: Float) {
        canvas.drawRoundRect(seekRect, radius, radius, paint)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val track = RectF(
            paddingLeft.toFloat(), paddingTop.toFloat(),
            (width - paddingRight).toFloat(), (height - paddingBottom).toFloat()
        )
        // Half the height as the radius makes both ends of the track round.
        val radius = track.height() / 2
        canvas.drawRoundRect(track, radius, radius, bgPaint)
        drawSeek(canvas, seekPaint, getSeekRect(progress, radius, mode), radius)
    }

    private fun progressAt(x: Float): Float {
        val value = when (mode) {
            SeekMode.POSITIVE -> (x - paddingLeft) / trackWidth()
            SeekMode.NEGATIVE -> (width - paddingRight - x) / trackWidth()
            // In ALL, with paddingLeft 10 and a 200-pixel track, x 160 gives (160 - 10 - 100) /
            // 100 = 0.5. Touches outside the track clamp to its ends.
            SeekMode.ALL -> (x - paddingLeft - trackWidth() / 2) / (trackWidth() / 2)
        }
        return clampProgress(value)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // Keeps a scrolling parent from taking over the drag once it has started.
                parent?.requestDisallowInterceptTouchEvent(true)
                setProgress(progressAt(event.x))
                listener?.onSeekPosChanged(progress, false)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // ACTION_CANCEL also commits the position under its event and reports end = true.
                setProgress(progressAt(event.x))
                listener?.onSeekPosChanged(progress, true)
            }
            else -> return false
        }
        return true
    }
}
