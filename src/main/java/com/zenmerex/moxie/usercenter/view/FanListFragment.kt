/*
 * Shows the follower list in a single column, backed by FansListPresenter, with a load-more footer
 * sized to the screen width. After each page arrives, it reports that page's size to a parent
 * TabCountListener. It also pushes the presenter's total to FansListActivity, which puts it in the
 * title. Row clicks go to FanListClickHook, bound to UserCommonItemModel view holders.
 */
package com.zenmerex.moxie.usercenter.view

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.ui.listeners.FanListClickHook
import com.tellavo.framework.base.BaseListFragment
import com.tellavo.framework.recyclerView.LoadMoreItemModel
import com.tellavo.framework.util.UIUtil
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.SimpleCementAdapter
import com.zenmerex.moxie.usercenter.adapter.UserCommonItemModel
import com.zenmerex.moxie.usercenter.presenter.FansListPresenter
import com.zenmerex.pep.R

class FanListFragment : BaseListFragment<FansListPresenter>() {

    override fun getLayout(): Int {
        return R.layout.activity_follow_list
    }

    override fun getColsNum(): Int {
        return 1
    }

    override fun getLastItemId(): String {
        return ""
    }

    override fun initView(contentView: View) {
        super.initView(contentView)

        // Runs after super.initView. The footer spans the full screen width and is 56dp tall, e.g.
        // 168px at density 3.
        adapter.setLoadMoreModel(
            LoadMoreItemModel(UIUtil.getScreenWidth(), UIUtil.dip2px(56F))
        )
    }

    override fun bindItemViewClickEvent(adapter: SimpleCementAdapter) {
        adapter.addEventHook(
            FanListClickHook(
                this,
                UserCommonItemModel.ViewHolder::class.java
            )
        )
    }


    override fun getTip(): String {
        return getString(R.string.common_page_empty)
    }

    override fun getEmptyIcon(): Int {
        return R.drawable.ic_follow_empty
    }


    override fun onGetList(
        dataList: List<CementModel<*>>,
        refresh: Boolean,
        hasMore: Boolean
    ) {
        super.onGetList(dataList, refresh, hasMore)
        // onRetry receives only the size of this page, not a running total.
        if (parentFragment != null && parentFragment is TabCountListener) {
            (parentFragment as TabCountListener).onRetry(dataList.size)
        }
        // requireActivity throws if the fragment is detached; the total reaches a title only when
        // the host is FansListActivity.
        if (requireActivity() is FansListActivity) {
            (requireActivity() as FansListActivity).updateFollowerCount(presenter.total)
        }
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context)
    }

    override fun initPresenter(): FansListPresenter {
        return FansListPresenter(lifecycle, this)
    }
}
