/*
 * Shows the list of followed users in one column, backed by FollowListPresenter. After each load,
 * it reports the page size to a parent TabCountListener and the presenter total to
 * FollowListActivity. It listens to FollowNotifier from initData until onDestroy. An unfollow
 * removes the matching row locally, while a new follow reloads the whole list.
 */
package com.zenmerex.moxie.usercenter.view

import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.ui.listeners.FollowListClickHook
import app.clip.FollowListener
import app.clip.FollowNotifier
import com.tellavo.framework.base.BaseListFragment
import com.tellavo.framework.recyclerView.NoMoreItemModel
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.SimpleCementAdapter
import com.zenmerex.moxie.usercenter.adapter.UserCommonItemModel
import com.zenmerex.moxie.usercenter.presenter.FollowListPresenter
import com.zenmerex.pep.R

class FollowListFragment : BaseListFragment<FollowListPresenter>(),FollowListener {

    override fun getLayout() : Int {
        return R.layout.activity_follow_list
    }

    override fun getColsNum(): Int {
        return 1
    }

    override fun getLastItemId(): String {
        return ""
    }

    override fun bindItemViewClickEvent(adapter: SimpleCementAdapter) {
        adapter.addEventHook(FollowListClickHook(this, UserCommonItemModel.ViewHolder::class.java))
    }


    override fun getTip(): String {
        return getString(R.string.page_empty_follow)
    }

    override fun getEmptyIcon(): Int {
        return R.drawable.ic_follow_empty
    }


    override fun onGetList(dataList: List<CementModel<*>>, refresh: Boolean, hasMore: Boolean) {
        super.onGetList(dataList, refresh, hasMore)
        if (parentFragment != null && parentFragment is TabCountListener) {
            (parentFragment as TabCountListener).onRetry(dataList.size)
        }
        // Example: a presenter total of 12 sets the activity's followCount to 12 and its title to
        // the follow label plus "(12)".
        if( requireActivity() is FollowListActivity){
            (requireActivity() as FollowListActivity).updateFollowCount(presenter.total)
        }
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context)
    }

    override fun initPresenter(): FollowListPresenter {
        return FollowListPresenter(lifecycle, this)
    }

    /**
     * An unfollow removes at most the first row whose user id matches, compared with
     * TextUtils.equals, which also treats two nulls as equal. A lone no-more footer is then
     * dropped, and the empty view shows if nothing remains. A follow triggers refresh, since the
     * new user's row is not in the adapter.
     */
    override fun onFollowChanged(userid: String, follow: Boolean){
        if( !follow ){
            val dataList = getAdapter().getDataList()
            for (dataListItem in dataList){
                if( dataListItem is UserCommonItemModel){
                    if (TextUtils.equals(userid, dataListItem.userProfileInfo.userId)) {
                        adapter.removeData(dataListItem)
                        // Stops right after the removal, so the loop does not keep iterating the
                        // list it just changed.
                        break
                    }
                }
            }

            if (adapter.getDataList().size == 1 && adapter.getDataList().get(0) is NoMoreItemModel) {
                adapter.removeData(adapter.getDataList().get(0))
            }

            if (adapter.getDataList().size <= 0) {
                showEmptyView()
            }
        }
        else{
            refresh()
        }
    }

    /**
     * Registers after the base initData; onDestroy removes the listener before the base teardown
     * runs.
     */
    override fun initData() {
        super.initData()
        FollowNotifier.addListener(this)
    }

    override fun onDestroy(){
        FollowNotifier.removeListener(this)
        super.onDestroy()
    }
}
