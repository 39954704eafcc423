/*
 * Rect overlap and edge-contact helpers.
 */
package com.tellavo.framework.widget

import android.graphics.Rect

/**
 * 矩形相交
 */
fun Rect.intersects(rect: Rect): Boolean {
    return this.intersects(rect.left, rect.top, rect.right, rect.bottom)
}

/**
 * 矩形相邻
 */
fun Rect.isAdjacentTo(rect: Rect): Boolean {
    // Only edge coordinates are compared, not whether the rects actually meet along them.
    return right == rect.left
            || top == rect.bottom
            || left == rect.right
            || bottom == rect.top
}
