/*
 * Draws a left-aligned bar whose width is the progress percentage of the view's width, in a paint
 * colour that starts as colorAccent. setProgress and setProgressColor store the new value and
 * invalidate, so onDraw repaints with it.
 */
package com.zenmerex.moxie.h5.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import androidx.annotation.IntRange

import com.zenmerex.pep.R

class ProgressView : View {

    private var paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var progress = 0

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {

        paint.color = context!!.resources.getColor(R.color.colorAccent)
        // In the layout editor preview the bar shows half filled.
        if (isInEditMode) progress = 50
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // For example, progress 30 on a 200px wide view fills 0.3 × 200 = 60px.
        val drawWidth: Float = progress / 100f * width
        canvas?.drawRect(0f, 0f, drawWidth, height.toFloat(), paint)
    }

    fun setProgress(@IntRange(from = 0, to = 100) progress: Int) {
        this.progress = progress
        // @IntRange is only a lint hint, so out-of-range values are clamped here. For example, -5
        // becomes 0 and 140 becomes 100.
        if (this.progress < 0)this.progress = 0
        if (this.progress > 100)this.progress = 100
        invalidate()
    }

    fun setProgressColor(progressColor: Int) {
        paint.color = progressColor
        invalidate()
    }
}
