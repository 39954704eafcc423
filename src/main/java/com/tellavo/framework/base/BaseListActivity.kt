package com.tellavo.framework.base

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tellavo.framework.R
import com.tellavo.framework.recyclerView.EmptyViewItemModel
import com.tellavo.framework.recyclerView.FilterCementAdapter
import com.tellavo.framework.recyclerView.LoadMoreItemModel
import com.tellavo.framework.recyclerView.LoadMoreRecyclerView
import com.tellavo.framework.recyclerView.NoMoreItemModel
import com.tellavo.framework.util.UIUtil
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.SimpleCementAdapter

abstract class BaseListActivity<P : BaseListContract.Presenter> : BaseToolbarActivity(),
    BaseListContract.View {

    lateinit var presenter: P
    var refreshLayout: SwipeRefreshLayout? = null // Some pages may not have SwipeRefreshLayout
    lateinit var adapter: SimpleCementAdapter
    var recyclerView: LoadMoreRecyclerView? = null
    lateinit var lm: GridLayoutManager // GridLayoutManager for items' span size adjustment
    lateinit var emptyViewItemModel: EmptyViewItemModel

    override fun initView() {
        initToolbar()
        refreshLayout = findViewById(R.id.swipe_refresh_layout)
        recyclerView = findViewById(R.id.recyclerview)
        // Pull-to-refresh goes through refresh() so subclasses that override it see the gesture.
        refreshLayout?.setOnRefreshListener { refresh() }
        adapter = FilterCementAdapter()
        if (addDefaultEmptyItemModel()) {
            emptyViewItemModel = EmptyViewItemModel(getTip())
            adapter.emptyViewModel = emptyViewItemModel
        }
        adapter.loadMoreModel = LoadMoreItemModel(
            UIUtil.getScreenWidth(),
            UIUtil.dip2px(200f)
        )
        bindItemViewClickEvent(adapter)
        // The listener and the forced dereferences below need the recyclerview id in the layout,
        // or this throws.
        recyclerView!!.setOnLoadMoreListener(object: LoadMoreRecyclerView.OnLoadMoreListener{
            override fun loadMore() {
                presenter.loadMore()
            }
        })
        recyclerView!!.setLayoutManager(getLayoutManager())
        recyclerView!!.setAdapter(adapter)
        // Created after the adapter and listeners are set up, but a load-more callback before this
        // line would hit an uninitialised presenter.
        presenter = initPresenter()
        lifecycle.addObserver(presenter)
    }

    /**
     * Expects initView to have run first, because presenter is lateinit.
     */
    override fun initData() {
        presenter.refresh()
    }

    /**
     * This method is called in [initView].
     * Designed for indicating whether the empty view item model is added into the adapter.
     *
     * By default we will add one empty view item model to the adapter.
     * If you don't want one, please override this method to return false.
     */
    open fun addDefaultEmptyItemModel(): Boolean {
        return true
    }

    /**
     * This method will be called if [addDefaultEmptyItemModel] is true. If  [addDefaultEmptyItemModel] is false,
     * this method will never be called
     * You need to override this method to return the tip which will be displayed by [emptyViewItemModel]
     */
    open fun getTip(): String {
        return getString(R.string.common_page_empty)
    }

    override fun onGetList(newList: List<CementModel<*>>, isRefresh: Boolean, hasMore: Boolean) {
        if (isRefresh) {
            // Clearing before updating stops old pages from staying above the refreshed list.
            adapter.removeAllModels()
            adapter.updateDataList(newList, hasMore)
            refreshLayout?.setRefreshing(false)
        } else {
            val list = newList.toMutableList()
            // The end marker is added only on load-more, so a first page with no more data shows
            // no marker.
            if (!hasMore) {
                list.add(NoMoreItemModel())
            }
            adapter.addDataList(list, hasMore)
            recyclerView!!.setLoadMoreComplete()
        }
    }

    override fun onGetFailed(isRefresh: Boolean, thr: Throwable?) {
        // Called on refresh as well as load-more, so a refresh failure also sets the footer to its
        // failed state.
        recyclerView!!.setLoadMoreFailed()
        if (isRefresh) {
            refreshLayout?.setRefreshing(false)
        }
    }

    open fun refresh() {
        refreshLayout?.setRefreshing(true)
        presenter.refresh()
    }

    open fun getLayoutManager(): RecyclerView.LayoutManager {
        // Stores the manager in lm as a side effect; an override that does not set lm leaves it
        // uninitialised.
        lm = GridLayoutManager(this, getColsNum())
        lm.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val item = adapter.getModel(position)
                // Footer, empty view and full-row items span every column; all other items take
                // one cell.
                return if (item is LoadMoreItemModel || item is EmptyViewItemModel || isFulRow(
                        item
                    )
                ) {
                    getColsNum()
                } else {
                    1
                }
            }
        })
        return lm
    }

    /**
     * Called from [initView] right after the adapter is created.
     */
    open fun bindItemViewClickEvent(adapter: SimpleCementAdapter) {

    }

    abstract fun initPresenter(): P

    abstract fun getColsNum(): Int

    open fun isFulRow(cementModel: CementModel<*>?): Boolean {
        return false
    }

    /**
     * Lets callers that may run before initView check the adapter without throwing.
     */
    fun isAdapterInitialized(): Boolean {
        return ::adapter.isInitialized
    }

}
