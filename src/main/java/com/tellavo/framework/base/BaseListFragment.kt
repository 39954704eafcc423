/*
 * Base fragment for a paged list shown in a SwipeRefreshLayout and a LoadMoreRecyclerView.
 * initView wires up the views, the adapter with its load-more footer and the layout manager. It
 * then creates the presenter and registers it as a lifecycle observer, so initData, which calls
 * presenter.refresh, depends on initView having run first. Pull-to-refresh, auto-refresh and retry
 * all go through presenter.refresh, and reaching the list end calls presenter.loadMore. The
 * presenter answers through onGetList or onGetFailed, which replace or append models, toggle the
 * empty view and show the network error view.
 */
package com.tellavo.framework.base

import android.view.View
import android.view.ViewStub
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.api.ApiException
import com.tellavo.framework.R
import com.tellavo.framework.recyclerView.FilterCementAdapter
import com.tellavo.framework.recyclerView.LoadMoreItemModel
import com.tellavo.framework.recyclerView.LoadMoreRecyclerView
import com.tellavo.framework.recyclerView.NoMoreItemModel
import com.tellavo.framework.view.EmptyView
import com.tellavo.framework.view.NetworkErrorView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.SimpleCementAdapter

/**
 * RefreshLayout + LoadMoreRecyclerView 组合的带分页列表
 */
abstract class BaseListFragment<P : BaseListContract.Presenter> : BaseFragment(),
    BaseListContract.View {

    /**
     * The JVM accessor names are changed so they do not clash with the explicit getPresenter and
     * setPresenter methods below.
     */
    @get:JvmName("presenterField") @set:JvmName("presenterField")
    protected lateinit var presenter: P
    private lateinit var lm: RecyclerView.LayoutManager

    /**
     * Renamed for the same reason, to avoid a clash with getAdapter and setAdapter.
     */
    @get:JvmName("adapterField") @set:JvmName("adapterField")
    protected lateinit var adapter: SimpleCementAdapter
    private var refreshLayout: SwipeRefreshLayout? = null
    private var recyclerView: LoadMoreRecyclerView? = null
    private var emptyView: EmptyView? = null

    private var netErrorView: NetworkErrorView? = null

    /**
     * The spinner is shown before the request, and onGetList or onGetFailed turns it off when the
     * first page comes back.
     */
    override fun initData() {
        if (isAutoRefresh()) {
            refreshLayout?.apply { isRefreshing = true }
            presenter.refresh()
        }
    }

    override fun initView(contentView: View) {
        refreshLayout = contentView.findViewById(R.id.swipe_refresh_layout)
        recyclerView = contentView.findViewById(R.id.recyclerview)

        refreshLayout?.apply {
            setOnRefreshListener {
                refresh()
            }
        }

        // The adapter is set and read back through the overridable setAdapter and getAdapter, so a
        // subclass override of either applies to everything that follows.
        setAdapter(FilterCementAdapter())
        getAdapter().setLoadMoreModel(LoadMoreItemModel())
        bindItemViewClickEvent(getAdapter())
        // The layout must contain R.id.recyclerview, because this and later calls dereference
        // recyclerView with !!.
        recyclerView!!.setOnLoadMoreListener(object : LoadMoreRecyclerView.OnLoadMoreListener {
            override fun loadMore() {
                // 自动加载调用次接口
                presenter.loadMore()
            }
        })

        // The manager comes from the overridable getLayoutManager and is stored through setLm, so
        // getLm returns the same instance the RecyclerView uses.
        lm = getLayoutManager().also { setLm(it) }
        recyclerView!!.layoutManager = lm

        recyclerView!!.adapter = getAdapter()
        // The presenter is created only after the adapter and listeners exist, so it can call back
        // into a fully wired view.
        setPresenter(initPresenter())
        lifecycle.addObserver(presenter)
    }

    open fun bindItemViewClickEvent(adapter: SimpleCementAdapter) = Unit

    open fun setAdapter(adapter: SimpleCementAdapter) {
        this.adapter = adapter
    }

    open fun getLayoutManager(): RecyclerView.LayoutManager {
        // Vertical staggered grid with getColsNum spans; for example, 2 gives two columns.
        return StaggeredGridLayoutManager(getColsNum(), StaggeredGridLayoutManager.VERTICAL)
    }

    abstract fun getColsNum(): Int

    /**
     * On refresh, the old models are cleared and the list is either replaced or shown as empty. On
     * load-more, the page is appended, and when hasMore is false a NoMoreItemModel footer is
     * added. For example, 10 items with hasMore false append 11 models.
     */
    override fun onGetList(dataList: List<CementModel<*>>, isRefresh: Boolean, hasMore: Boolean) {
        if (isRefresh) {
            getAdapter().removeAllModels()
            if (dataList.isEmpty()) { // 空列表
                showEmptyView()
            } else {
                hideEmptyView()
                getAdapter().updateDataList(dataList.toMutableList(), hasMore)
            }
            // The spinner is only turned off on the refresh path, since load-more never turned it
            // on.
            refreshLayout?.apply { isRefreshing = false }
        } else {
            if (hasMore) { // 加载列表成功
                getAdapter().addDataList(dataList.toMutableList(), hasMore)
                recyclerView!!.setLoadMoreComplete()
            } else { // 没有更多列表数据
                getAdapter().addDataList(
                    dataList.toMutableList().apply { add(NoMoreItemModel(paddingBottom = getNoMoreItemPaddingBottom())) },
                    hasMore
                )
                recyclerView!!.setLoadMoreComplete()
            }

        }

        // Any successful result hides a visible error view, whether it came from refresh or
        // load-more.
        if (isErrorRetryViewEnable() && netErrorView?.isVisible() == true) netErrorView!!.hide()
    }

    open fun refreshEnable(enable: Boolean) {
        refreshLayout?.apply {
            this.isEnabled = enable
        }
    }

    open fun refresh() {
        // 刷新调用首次接口
        refreshLayout?.apply { isRefreshing = true }
        presenter.refresh()
    }

    open fun getEmptyViewStub(): ViewStub = contentView.findViewById(R.id.empty_view_stub)

    open fun showEmptyView() {
        if (emptyView == null) {
            emptyView = EmptyView(
                getEmptyViewStub(),
                getTip(),
                getEmptyIcon(),
                getStateViewHeight(),
                getSubTip()
            )
        }
        emptyView!!.show()
    }

    private fun hideEmptyView() {
        emptyView?.apply {
            if (this.isVisible()) {
                this.hide()
            }
        }
    }

    /**
     * Load-more is marked failed on every failure. The error view appears only when a refresh
     * fails and the adapter has no items left to show.
     */
    override fun onGetFailed(isRefresh: Boolean, thr: Throwable?) {
        recyclerView!!.setLoadMoreFailed()

        if (isRefresh) {
            refreshLayout?.apply { isRefreshing = false }

            if (getAdapter().getItemCount() <= 0) {
                if (isErrorRetryViewEnable()) {
                    if (netErrorView == null) {
                        netErrorView = NetworkErrorView(
                            contentView.findViewById(R.id.network_error_view_stub), object : NetworkErrorView.Callback {
                                override fun onRetry() {
                                    // Hides the error view before retrying so the refresh spinner
                                    // is visible again.
                                    netErrorView!!.hide()
                                    refresh()
                                }
                            },
                            getStateViewHeight()
                        )
                    }

                    // Only an ApiException with status 408 shows its own msg, passing false as the
                    // second argument; every other error uses the default prompt.
                    if (thr == null || thr !is ApiException) {
                        netErrorView!!.show(getDefaultErrorPrompt())
                    } else {
                        if (thr.status == 408) {
                            netErrorView!!.show(thr.msg!!, false)
                        } else {
                            netErrorView!!.show(getDefaultErrorPrompt())
                        }
                    }
                }
            }
        }
    }

    fun isErrorRetryViewEnable(): Boolean = true

    open fun getDefaultErrorPrompt(): String = getString(R.string.common_reload)

    open fun isAutoRefresh(): Boolean = true

    abstract fun initPresenter(): P

    open fun getTip(): String = getString(R.string.common_page_empty)

    open fun getEmptyIcon(): Int = -1

    open fun getSubTip(): String = ""

    open fun getStateViewHeight(): Int = 0

    open fun getNoMoreItemPaddingBottom(): Int = 0

    open fun getAdapter(): SimpleCementAdapter {
        return adapter
    }

    /**
     * When this is null, the spinner and enable toggles are silently skipped.
     */
    fun setRefreshLayout(swipeRefreshLayout: SwipeRefreshLayout?) {
        refreshLayout = swipeRefreshLayout
    }

    fun getRefreshLayout() = refreshLayout

    open fun isFulRow(cementModel: CementModel<*>): Boolean = false

    fun getLm(): RecyclerView.LayoutManager = lm

    fun setLm(lm: RecyclerView.LayoutManager) {
        this.lm = lm
    }

    /**
     * Lets callers check before calling getAdapter, which throws
     * UninitializedPropertyAccessException if the adapter has not been assigned yet.
     */
    fun adapterIsInit(): Boolean {
        return ::adapter.isInitialized
    }

    fun setRecyclerView(recyclerView: LoadMoreRecyclerView?) {
        this.recyclerView = recyclerView
    }

    fun getRecyclerView(): LoadMoreRecyclerView? = recyclerView

    fun setPresenter(presenter: P) {
        this.presenter = presenter
    }

    fun getPresenter(): P {
        return presenter
    }

    fun isAdapterInitialized(): Boolean {
        return ::adapter.isInitialized
    }
}
