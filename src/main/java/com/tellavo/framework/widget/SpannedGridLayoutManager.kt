/*
 * Works in two passes. placeItems gives each adapter position a rectangle of cells, and fill
 * converts cells to pixels with cellSize and the scroll offset, laying out only the items that
 * overlap the visible range. A layout pass rebuilds the placement from scratch, while scrolling
 * only moves the offset and refills.
 */
package com.tellavo.framework.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A grid of square cells, spans across and scrolling along orientation, in which an item may
 * take several cells (its SpanSize). Items go in adapter order, each into the first free place
 * where it fits, scanning line by line, so a larger item can leave holes that later 1x1 items
 * fill.
 */
class SpannedGridLayoutManager(
    val orientation: Orientation,
    val spans: Int
) : RecyclerView.LayoutManager() {

    enum class Orientation { VERTICAL, HORIZONTAL }

    /** The span size of each position; without a function every item is 1x1. */
    open class SpanSizeLookup(private val lookupFunction: ((Int) -> SpanSize)? = null) {
        open fun getSpanSize(position: Int): SpanSize = lookupFunction?.invoke(position) ?: SpanSize(1, 1)
    }

    /**
     * Kotlin would give this setter the JVM name setSpanSizeLookup, which clashes with the
     * function below, so it is renamed; both routes run this setter and request a new layout.
     */
    @set:JvmName("assignSpanSizeLookup")
    var spanSizeLookup: SpanSizeLookup? = null
        set(value) {
            field = value
            requestLayout()
        }

    fun setSpanSizeLookup(lookup: SpanSizeLookup?) {
        spanSizeLookup = lookup
    }

    /** Cell rects of the items, in cells: left/right across, top/bottom along the scroll. */
    private val cellRects = ArrayList<Rect>()
    private var cellSize = 0
    private var scroll = 0
    private var contentLength = 0

    /** The lowest adapter position shown now; 0 when nothing is. */
    var firstVisiblePosition = 0
        private set

    init {
        if (spans < 1) {
            throw InvalidMaxSpansException(spans)
        }
    }

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams =
        RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT)

    override fun canScrollVertically() = orientation == Orientation.VERTICAL

    override fun canScrollHorizontally() = orientation == Orientation.HORIZONTAL

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        // An empty adapter drops every view and resets the state; cellRects.maxOf below would
        // throw on an empty list.
        if (state.itemCount == 0) {
            removeAndRecycleAllViews(recycler)
            cellRects.clear()
            scroll = 0
            contentLength = 0
            return
        }
        placeItems(state.itemCount)
        val across = if (orientation == Orientation.VERTICAL) width - paddingLeft - paddingRight
        else height - paddingTop - paddingBottom
        // Integer division: 1080 px across with 4 spans gives 270 px cells; 1000 px with 3 spans
        // gives 333 and leaves 1 px unused at the end.
        cellSize = across / spans
        val lines = cellRects.maxOf { it.bottom }
        contentLength = lines * cellSize
        // Clamps again because a shorter content, a larger view or a scrollToPosition target can
        // leave scroll past the end.
        scroll = scroll.coerceIn(0, maxScroll())
        fill(recycler)
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int =
        scrollBy(dy, recycler)

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int =
        scrollBy(dx, recycler)

    override fun scrollToPosition(position: Int) {
        if (position in cellRects.indices) {
            // Puts the item's top line at the start edge, and the clamp in the next layout pulls
            // it back if needed; before the first layout cellRects is empty, so nothing happens.
            scroll = cellRects[position].top * cellSize
            requestLayout()
        }
    }

    private fun scrollBy(delta: Int, recycler: RecyclerView.Recycler): Int {
        // Returns the distance actually moved, which is less than delta at either end; for
        // example, scroll 100 with delta -300 moves -100.
        val target = (scroll + delta).coerceIn(0, maxScroll())
        val moved = target - scroll
        scroll = target
        fill(recycler)
        return moved
    }

    private fun visibleLength() = if (orientation == Orientation.VERTICAL) height - paddingTop - paddingBottom
    else width - paddingLeft - paddingRight

    private fun maxScroll() = maxOf(0, contentLength - visibleLength())

    /** Finds each item's cells, scanning line by line for the first place it fits. */
    private fun placeItems(itemCount: Int) {
        cellRects.clear()
        val taken = ArrayList<BooleanArray>()
        fun isFree(line: Int, col: Int, w: Int, h: Int): Boolean {
            for (l in line until line + h) {
                // Lines not yet in taken are empty, and the loop only goes to higher lines, so the
                // rest of the box is free too.
                if (l >= taken.size) return true
                for (c in col until col + w) {
                    if (taken[l][c]) return false
                }
            }
            return true
        }
        var firstOpenLine = 0
        for (position in 0 until itemCount) {
            val size = spanSizeLookup?.getSpanSize(position) ?: SpanSize(1, 1)
            // A width above spans is cut to spans so the item fits on some line; otherwise the
            // search below would never end. For example, width 5 with 4 spans becomes 4.
            val w = size.width.coerceIn(1, spans)
            val h = maxOf(1, size.height)
            var line = firstOpenLine
            var col = 0
            while (!isFree(line, col, w, h)) {
                col++
                if (col + w > spans) {
                    col = 0
                    line++
                }
            }
            while (taken.size < line + h) {
                taken.add(BooleanArray(spans))
            }
            for (l in line until line + h) {
                for (c in col until col + w) {
                    taken[l][c] = true
                }
            }
            cellRects.add(Rect(col, line, col + w, line + h))
            while (firstOpenLine < taken.size && taken[firstOpenLine].all { it }) {
                firstOpenLine++
            }
        }
    }

    /** Lays out the items that show between scroll and scroll + the visible length. */
    private fun fill(recycler: RecyclerView.Recycler) {
        detachAndScrapAttachedViews(recycler)
        val start = scroll
        val end = scroll + visibleLength()
        var first = -1
        for (position in cellRects.indices) {
            val cells = cellRects[position]
            val from = cells.top * cellSize
            val to = cells.bottom * cellSize
            // Ranges are half-open: with scroll 270, an item spanning 0 to 270 is skipped because
            // it only touches the edge.
            if (to <= start || from >= end) continue
            if (first < 0) first = position
            val view = recycler.getViewForPosition(position)
            addView(view)
            layoutItem(view, cells)
        }
        firstVisiblePosition = maxOf(first, 0)
        // Views that scrolled out stay in the scrap list; they go back to the pool.
        for (holder in ArrayList(recycler.scrapList)) {
            recycler.recycleView(holder.itemView)
        }
    }

    private fun layoutItem(view: View, cells: Rect) {
        val acrossSize = cells.width() * cellSize
        val alongSize = cells.height() * cellSize
        val acrossStart = cells.left * cellSize
        val alongStart = cells.top * cellSize - scroll
        val w: Int
        val h: Int
        val left: Int
        val top: Int
        if (orientation == Orientation.VERTICAL) {
            w = acrossSize; h = alongSize
            left = paddingLeft + acrossStart; top = paddingTop + alongStart
        } else {
            w = alongSize; h = acrossSize
            left = paddingLeft + alongStart; top = paddingTop + acrossStart
        }
        val lp = view.layoutParams as RecyclerView.LayoutParams
        val insets = Rect()
        calculateItemDecorationsForChild(view, insets)
        // The child is measured exactly to its box minus decoration insets and margins, floored at
        // 0; layoutDecoratedWithMargins then places the full box, so a 2x1 item with 270 px cells
        // fills 540 by 270.
        val widthSpec = View.MeasureSpec.makeMeasureSpec(
            maxOf(0, w - insets.left - insets.right - lp.leftMargin - lp.rightMargin), View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(
            maxOf(0, h - insets.top - insets.bottom - lp.topMargin - lp.bottomMargin), View.MeasureSpec.EXACTLY)
        view.measure(widthSpec, heightSpec)
        layoutDecoratedWithMargins(view, left, top, left + w, top + h)
    }
}
