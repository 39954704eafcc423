/*
 * Single-method callback, onLoadMore, asking for more items to load.
 */
package com.tellavo.framework.view.recyclerview

interface OnLoadMoreListener {
    /**
     * 执行加载更多
     */
    fun onLoadMore()
}
