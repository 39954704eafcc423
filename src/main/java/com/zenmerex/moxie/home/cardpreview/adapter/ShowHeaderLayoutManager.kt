/*
 * A grid layout manager with the given span count that always refuses vertical scrolling and is
 * built without a context.
 */
package com.zenmerex.moxie.home.cardpreview.adapter

import androidx.recyclerview.widget.GridLayoutManager

/**
 * 不可纵向滚动的 GridLayoutManager
 */
class ShowHeaderLayoutManager(spanCount: Int) : GridLayoutManager(null, spanCount) {
    override fun canScrollVertically(): Boolean {
        return false
    }
}
