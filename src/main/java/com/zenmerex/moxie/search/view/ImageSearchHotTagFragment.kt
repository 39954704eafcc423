/*
 * Shows a fixed list of hot search tags in a three-column spanned grid, with pull-to-refresh
 * disabled. The tags come from a SearchTagInfo parcelled under "data" in the fragment arguments.
 * Each tag becomes a special or a regular item model. Span sizes come from HotTagSpanSizeLambda,
 * and taps are routed through HotTagClickHook on the adapter.
 */
package com.zenmerex.moxie.search.view

import android.os.Bundle
import android.view.View
import app.search.tag.SpecialTagItemModel
import app.search.ui.HotTagClickHook
import app.search.ui.HotTagSpanSizeLambda
import com.tellavo.framework.base.BaseFragment
import com.tellavo.framework.recyclerView.LoadMoreRecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.tellavo.framework.widget.SpannedGridLayoutManager
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.framework.cement.SimpleCementAdapter
import com.zenmerex.moxie.search.adapter.ImageSearchTagItemModel
import com.zenmerex.moxie.search.bean.SearchTagInfo
import com.zenmerex.pep.R
import kotlinx.android.synthetic.main.layout_common_list.*

class ImageSearchHotTagFragment : BaseFragment() {

    // Its contents are replaced once in onActivityCreated.
    val adapter = SimpleCementAdapter()

    override fun getLayout(): Int {
        return R.layout.layout_common_list
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        initData()
        // Null when the arguments, the parcel or its list is missing; the code below turns that
        // case into an empty list.
        val list = arguments?.getParcelable<SearchTagInfo>("data")?.list

        (swipe_refresh_layout as SwipeRefreshLayout).isEnabled = false
        val layoutManager = SpannedGridLayoutManager(SpannedGridLayoutManager.Orientation.VERTICAL, 3)
        val spanSize = HotTagSpanSizeLambda(this)

        // HotTagSpanSizeLambda, given this fragment, decides how many of the three spans each
        // position takes.
        layoutManager.spanSizeLookup = SpannedGridLayoutManager.SpanSizeLookup(spanSize)
        adapter.addEventHook(HotTagClickHook(this, CementViewHolder::class.java))

        (recyclerview as LoadMoreRecyclerView).layoutManager = layoutManager
        (recyclerview as LoadMoreRecyclerView).adapter = adapter
        (list?.map {
            // Tags with theme 2 use the special item model; every other theme uses the regular tag
            // item.
            if (it.theme == 2) SpecialTagItemModel(it) else ImageSearchTagItemModel(it)
        } ?: emptyList()).let(adapter::updateDataList)
    }

    override fun initView(contentView: View) {

    }

    companion object

}
