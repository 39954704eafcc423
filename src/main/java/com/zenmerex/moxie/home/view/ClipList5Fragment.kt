/*
 * Shows the clip list as a two-column grid using the plain BaseClipListPresenterImpl. In this
 * grid, ordinary clip items take one column each, while load-more, empty, no-more and header rows
 * stretch across the full width.
 */
package com.zenmerex.moxie.home.view

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tellavo.framework.recyclerView.EmptyViewItemModel
import com.tellavo.framework.recyclerView.LoadMoreItemModel
import com.tellavo.framework.recyclerView.NoMoreItemModel
import com.talvetra.framework.cement.CementModel
import com.zenmerex.moxie.home.adapter.HomeImageHeaderItemModel
import com.zenmerex.moxie.home.adapter.HomeSearchHeaderItemModel
import com.zenmerex.moxie.home.presenter.BaseClipListPresenterImpl

class ClipList5Fragment : BaseClipListFragment() {

    companion object {}

    /**
     * The presenter is built directly with false as its last argument, and params must be non-null
     * here.
     */
    override fun initPresenter(): BaseClipListPresenterImpl = BaseClipListPresenterImpl(params!!, lifecycle, this, false)

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        val layoutManager = GridLayoutManager(requireContext(), getColsNum())
        // The span is chosen per adapter position. For example, with 2 columns a trailing
        // NoMoreItemModel takes 2 spans, while two clip cards share one row at 1 span each.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val model = getAdapter().getModel(position)
                return when (model) {
                    is LoadMoreItemModel, is EmptyViewItemModel, is NoMoreItemModel, is HomeSearchHeaderItemModel, is HomeImageHeaderItemModel -> getColsNum()
                    else -> 1
                }
            }
        }
        return layoutManager
    }

    override fun getColsNum(): Int = 2

}
