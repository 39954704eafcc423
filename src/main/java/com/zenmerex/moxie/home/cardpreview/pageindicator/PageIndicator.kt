/*
 * Draws one dot per page of the attached ViewPager's adapter, the selected page in solid white and
 * the others in translucent white. setViewPager moves this view's page listener to the new pager,
 * takes its current item and asks for a new layout, since the measured width depends on the page
 * count; onPageSelected then updates the selected index and redraws.
 */
package com.zenmerex.moxie.home.cardpreview.pageindicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.tellavo.framework.util.UIUtil

/**
 * Row of dots under a card's image pager: one dot per page, the current page drawn solid.
 */
class PageIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr), ViewPager.OnPageChangeListener {

    private val dotSize = UIUtil.dip2px(6f)
    private val dotSpacing = UIUtil.dip2px(6f)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var viewPager: ViewPager? = null
    private var selectedIndex = 0

    fun setViewPager(pager: ViewPager) {
        // Unhooks the previous pager so its page changes no longer move this indicator's
        // selection.
        viewPager?.removeOnPageChangeListener(this)
        viewPager = pager
        pager.addOnPageChangeListener(this)
        selectedIndex = pager.currentItem
        requestLayout()
        invalidate()
    }

    private fun pageCount(): Int = viewPager?.adapter?.count ?: 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val count = pageCount()
        // With 6 dp dots and 6 dp gaps, three pages give 3*6 + 2*6 = 30 dp; no adapter or zero
        // pages gives 0.
        val width = if (count > 0) count * dotSize + (count - 1) * dotSpacing else 0
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(dotSize, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val count = pageCount()
        val radius = dotSize / 2f
        for (i in 0 until count) {
            paint.color = if (i == selectedIndex) Color.WHITE else Color.argb(102, 255, 255, 255)
            // Dot i's centre sits one radius in from the left edge, plus one dot and one gap per
            // earlier dot, and halfway down the view.
            canvas.drawCircle(radius + i * (dotSize + dotSpacing), height / 2f, radius, paint)
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        selectedIndex = position
        invalidate()
    }

    override fun onPageScrollStateChanged(state: Int) {
    }
}
