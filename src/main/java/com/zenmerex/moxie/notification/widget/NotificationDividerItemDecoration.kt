package com.zenmerex.moxie.notification.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zenmerex.pep.R

/**
 * A one-pixel line under each row of the notification list, inset by paddingLeft and paddingRight;
 * rows the predicate rejects (by adapter position) get no line.
 */
class NotificationDividerItemDecoration(
        context: Context,
        private val paddingLeft: Int,
        private val paddingRight: Int,
        private val predicate: (Int) -> Boolean
) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.notification_divider_color)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position != RecyclerView.NO_POSITION && predicate(position)) {
            outRect.bottom = 1
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft + paddingLeft
        val right = parent.width - parent.paddingRight - paddingRight
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || !predicate(position)) continue
            val top = child.bottom.toFloat()
            c.drawRect(left.toFloat(), top, right.toFloat(), top + 1, paint)
        }
    }
}
