/*
 * Shows the clip list as a single-column vertical list driven by ClipList6Presenter. It uses the
 * card_sub_pager layout and adds a Card6 click hook on top of the base event hooks.
 */
package com.zenmerex.moxie.home.view

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.clip.home.ui.Card6ClickHook
import com.talvetra.framework.cement.SimpleCementAdapter
import com.zenmerex.moxie.home.adapter.Card6ItemModel
import com.zenmerex.moxie.home.presenter.BaseClipListPresenterImpl
import com.zenmerex.moxie.home.presenter.ClipList6Presenter
import com.zenmerex.pep.R

class ClipList6FragmentV2 : BaseClipListFragment() {

    companion object {}

    /**
     * params must be non-null here, or the !! throws.
     */
    override fun initPresenter(): BaseClipListPresenterImpl =
        ClipList6Presenter(params!!, lifecycle, this)

    override fun getLayoutManager(): RecyclerView.LayoutManager =
        LinearLayoutManager(context)

    override fun getColsNum(): Int = 1

    override fun getLayout(): Int = R.layout.card_sub_pager

    override fun bindItemViewClickEvent(adapter: SimpleCementAdapter) {
        super.bindItemViewClickEvent(adapter)
        // The hook is bound to Card6ItemModel.ViewHolder, so it only handles those rows.
        adapter.addEventHook(Card6ClickHook(this, Card6ItemModel.ViewHolder::class.java))
    }
}
