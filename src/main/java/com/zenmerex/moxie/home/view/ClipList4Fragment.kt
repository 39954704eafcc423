/*
 * Sets up a feed screen that shows clips in a three-column spanned grid. The companion factory
 * packs the list parameters and the page source into the fragment arguments. The overrides then
 * supply the base class with ClipList4PresenterImpl, the grid layout manager and a click hook for
 * Card4 rows.
 */
package com.zenmerex.moxie.home.view

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import app.clip.home.ui.ClipList4ClickHook
import app.clip.home.ui.ClipList4SpanLookup
import app.fusion.clip.Statistics
import com.tellavo.framework.widget.SpannedGridLayoutManager
import com.talvetra.framework.cement.SimpleCementAdapter
import com.zenmerex.moxie.home.adapter.Card4ItemModel
import com.zenmerex.moxie.home.bean.ClipListParams
import com.zenmerex.moxie.home.presenter.BaseClipListPresenterImpl
import com.zenmerex.moxie.home.presenter.ClipList4PresenterImpl

class ClipList4Fragment : BaseClipListFragment() {

    companion object {
        /**
         * The parameters are stored under "params" and the page source under "clip_from_path", so
         * any code that reads these arguments must use the same keys.
         */
        fun newInstance(clipListParams: ClipListParams, clipFromPath: Statistics.PageSource): ClipList4Fragment {
            val clipList2Fragment = ClipList4Fragment()
            val bundle = Bundle()
            bundle.putParcelable("params", clipListParams)
            bundle.putSerializable("clip_from_path", clipFromPath)
            clipList2Fragment.arguments = bundle
            return clipList2Fragment
        }
    }

    /**
     * params must be set before the presenter is created, because the !! throws
     * NullPointerException if it is null.
     */
    override fun initPresenter(): BaseClipListPresenterImpl =
        ClipList4PresenterImpl(params!!, lifecycle, this)

    /**
     * The lookup receives this fragment so it can size each cell from the current list, and the
     * column count 3 must match getColsNum.
     */
    override fun getLayoutManager(): RecyclerView.LayoutManager =
        SpannedGridLayoutManager(SpannedGridLayoutManager.Orientation.VERTICAL, 3).apply {
            setSpanSizeLookup(SpannedGridLayoutManager.SpanSizeLookup(ClipList4SpanLookup(this@ClipList4Fragment)))
        }

    override fun getColsNum(): Int = 3

    override fun getNoMoreItemPaddingBottom(): Int = 0

    override fun bindItemViewClickEvent(adapter: SimpleCementAdapter) {
        // The hook is registered for Card4ItemModel.ViewHolder, so it only receives events from
        // rows with that holder.
        adapter.addEventHook(ClipList4ClickHook(this, Card4ItemModel.ViewHolder::class.java))
    }

}
