package com.tellavo.framework.widget

/**
 * How many cells an item of a SpannedGridLayoutManager takes: width across the spans, height
 * along the scroll direction (for a horizontal grid the two swap).
 */
data class SpanSize(val width: Int, val height: Int)
