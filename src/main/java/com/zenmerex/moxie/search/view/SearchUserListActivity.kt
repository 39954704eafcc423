/*
 * Lists users found by search and keeps each row's follow state current. The user list arrives as
 * a parcelable extra and is turned into SearchUserItemModel rows. Row taps go to
 * UserListClickHook. Follow changes come from two paths: this screen's own follow or unfollow
 * results from FollowView, and FollowNotifier broadcasts from other screens. The listener is
 * registered in initData and removed in onDestroy, and those calls must stay paired.
 */
package com.zenmerex.moxie.search.view

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.clip.FollowListener
import app.clip.FollowNotifier
import app.search.ui.UserListClickHook
import app.usercenter.view.FollowView
import com.tellavo.framework.base.BaseToolbarActivity
import com.tellavo.framework.recyclerView.FilterCementAdapter
import com.tellavo.framework.recyclerView.LoadMoreRecyclerView
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.R as MoxieR
import com.zenmerex.moxie.search.adapter.SearchUserItemModel
import com.zenmerex.moxie.usercenter.bean.UserProfileInfo
import com.zenmerex.moxie.usercenter.presenter.FollowPresenterImpl
import com.zenmerex.pep.R

class SearchUserListActivity : BaseToolbarActivity(), FollowView, FollowListener {

    /**
     * Holds every row; updateFollowing searches its dataList.
     */
    private val adapter = FilterCementAdapter()

    val followPresenter = FollowPresenterImpl(this, lifecycle)

    companion object {
        // Passes the full list as the "data" extra, which initView reads back.
        fun start(context: Context, data: ArrayList<UserProfileInfo>) {
            val intent = Intent(context, SearchUserListActivity::class.java)
            intent.putParcelableArrayListExtra("data", data)
            context.startActivity(intent)
        }
    }

    override fun getLayoutRes(): Int = R.layout.activity_search_user_list

    override fun initData() {
        FollowNotifier.addListener(this)
    }

    override fun initView() {
        initToolbar()
        // A missing extra gives null, and the forEach below then adds no rows.
        val data = intent.getParcelableArrayListExtra<UserProfileInfo>("data")
        findViewById<LoadMoreRecyclerView>(MoxieR.id.recyclerview).setLayoutManager(LinearLayoutManager(this, RecyclerView.VERTICAL, false))
        findViewById<LoadMoreRecyclerView>(MoxieR.id.recyclerview).adapter = adapter
        // Click handling for the rows goes through this hook.
        adapter.addEventHook(UserListClickHook(this, CementViewHolder::class.java))
        data?.forEach {
            adapter.addData(SearchUserItemModel(it))
        }
    }

    override fun onDestroy() {
        FollowNotifier.removeListener(this)
        super.onDestroy()
    }

    /**
     * Applies broadcasts only while in the background. In the foreground, onFollowSuccess and
     * onUnfollowSuccess have already updated the rows before they notify.
     */
    override fun onFollowChanged(userid: String, isFollowing: Boolean) {
        if (!isForeground()) {
            updateFollowing(userid, isFollowing)
        }
    }

    /**
     * The local rows are updated before the change is broadcast to other listeners.
     */
    override fun onFollowSuccess(userid: String) {
        updateFollowing(userid, true)
        FollowNotifier.notifyFollowChanged(userid, true)
    }

    override fun onUnfollowSuccess(userid: String) {
        updateFollowing(userid, false)
        FollowNotifier.notifyFollowChanged(userid, false)
    }

    /**
     * Updates every row whose userId matches, not just the first, and redraws each one.
     * TextUtils.equals treats two nulls as equal and a single null as unequal.
     */
    fun updateFollowing(userId: String?, target: Boolean) {
        adapter.dataList.forEach {
            if (it is SearchUserItemModel && TextUtils.equals(it.profile.userId, userId)) {
                it.profile.isFollowing = target
                adapter.notifyDataChanged(it)
            }
        }
    }
}
