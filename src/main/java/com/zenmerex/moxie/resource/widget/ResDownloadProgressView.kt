/*
 * Shows the current progress number as black text centred in the view, and redraws whenever the
 * bounds or the value change.
 */
package com.zenmerex.moxie.resource.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import androidx.core.math.MathUtils

class ResDownloadProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.BLACK
        textSize = 24F
        textAlign = Paint.Align.CENTER
    }

    var minProgress = 0
        set(value) {
            field = value
            invalidate()
        }

    var maxProgress = 100
        set(value) {
            field = value
            invalidate()
        }

    var progress = minProgress
        set(value) {
            // Clamping happens only when progress is set, so moving minProgress or maxProgress
            // later leaves the stored value as it is; with the default 0..100, setting 150 stores
            // 100.
            field = MathUtils.clamp(value, minProgress, maxProgress)
            invalidate()
        }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        // Horizontal centre: with textAlign CENTER, drawText treats x as the middle of the string
        // rather than its left edge.
        val x = width / 2F
        val fontMetrics = paint.fontMetrics
        // baseline that centers the text vertically
        val y = (fontMetrics.descent - fontMetrics.ascent) / 2 + height / 2F - fontMetrics.descent
        canvas?.drawText(progress.toString(), x, y, paint)
    }

    companion object
}
