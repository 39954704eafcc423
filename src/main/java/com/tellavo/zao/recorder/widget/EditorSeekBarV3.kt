/*
 * Draws the filled part of a seek bar, inset by an adjustable inner padding. getSeekRect turns a
 * progress and a SeekMode into the fill rectangle. drawSeek clips that rounded rectangle to the
 * padded, rounded track before painting it. Both methods clamp the padding to half the view
 * height. setInnerPadding stores a new value and requests a redraw.
 */
package com.tellavo.zao.recorder.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Region
import android.graphics.RegionIterator
import android.util.AttributeSet
import androidx.annotation.Px
import androidx.core.math.MathUtils

class EditorSeekBarV3 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    EditorSeekBar(context, attrs, defStyleAttr) {

    @Px
    private var _innerPadding: Int = 0


    override fun drawSeek(canvas: Canvas, paint: Paint, seekRect: RectF, radius: Float) {
        // Clamping keeps the inset at most half the height, so the bound rectangle cannot turn
        // inside out vertically.
        val innerPadding = MathUtils.clamp(_innerPadding, 0, height / 2)
        val bound = Rect(
            paddingLeft + innerPadding,
            paddingTop + innerPadding,
            width - paddingRight - innerPadding,
            height - paddingBottom - innerPadding
        )
        val seekPath = Path()
        // The corner radius shrinks by the padding and never drops below zero.
        val seekRadius = (radius - _innerPadding).coerceAtLeast(0F)
        seekPath.addRoundRect(seekRect, seekRadius, seekRadius, Path.Direction.CW)

        val seekRegion = Region()
        seekRegion.setPath(seekPath, Region(bound))

        // 绘制边框区域
        val borderPath = Path()
        borderPath.addRoundRect(
            RectF(bound),
            seekRadius,
            seekRadius,
            Path.Direction.CW
        )
        val borderRegion = Region()
        borderRegion.setPath(borderPath, Region(bound))

        // Intersecting with the rounded track outline trims the ends of the fill to the track's
        // corners. The result is painted one rectangle at a time because a Region can only be
        // walked as rectangles.
        seekRegion.op(borderRegion, Region.Op.INTERSECT)
        val iterator = RegionIterator(seekRegion)
        val rect = Rect()
        while (iterator.next(rect)) {
            canvas.drawRect(rect, paint)
        }
    }

    override fun getSeekRect(progress: Float, radius: Float, mode: SeekMode): RectF {
        val actualInnerPadding = MathUtils.clamp(_innerPadding, 0, height / 2)
        // seekWidth keeps the sign of progress, so a negative progress gives a negative width.
        val seekWidth = progress * (width - paddingLeft - paddingRight - 2 * actualInnerPadding)
        var left = 0F
        var right = 0F
        when (mode) {
            SeekMode.ALL -> {
                // Example: with width 200, no padding and progress 0.5, seekWidth is 100 and the
                // fill runs from 100 to 150. With progress -0.5 it runs from 50 to 100.
                val center = width / 2F
                if (progress >= 0F) {
                    left = center
                    right = center + seekWidth / 2
                } else {
                    left = center + seekWidth / 2
                    right = center
                }
            }
            SeekMode.POSITIVE -> {
                left = paddingLeft.toFloat() + actualInnerPadding
                right = left + seekWidth
            }
            SeekMode.NEGATIVE -> {
                // The fill is anchored at the right inner edge and grows leftward.
                right = width.toFloat() - paddingRight.toFloat() - actualInnerPadding
                left = right - seekWidth
            }
        }
        return RectF(
            left, paddingTop.toFloat() + actualInnerPadding,
            right, height - paddingBottom.toFloat() - actualInnerPadding
        )
    }

    fun setInnerPadding(@Px padding: Int) {
        _innerPadding = padding
        invalidate()
    }
}
