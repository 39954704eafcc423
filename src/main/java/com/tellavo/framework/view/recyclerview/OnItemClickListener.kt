package com.tellavo.framework.view.recyclerview

import android.view.View

/**
 *item点击事件
 */
interface OnItemClickListener {
    /**
     *item被点击
     * @param posInAdapter 在adapter中的位置
     */
    fun onItemClicked(view: View, posInAdapter: Int)
}
