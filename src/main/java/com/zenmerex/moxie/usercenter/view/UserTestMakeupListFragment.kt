/*
 * Shows one user's make-up test posts as a three-column grid, with paging, empty state and item
 * count handled by BaseListFragment and UserTestMakeupListPresenterImpl. The user id travels from
 * newInstance through the arguments bundle into the presenter. Tapping an item opens its comment
 * detail, and long-pressing offers deletion only on the logged-in user's own list. A confirmed
 * delete parks the item in pendingModel until the presenter calls onDeleteSuccess. List loads and
 * deletions are reported to a parent fragment that implements TabCountListener.
 */
package com.zenmerex.moxie.usercenter.view

import android.app.AlertDialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.env.config.settings.AppGlobals
import app.main.common.events.model.ContentChangedEvent
import app.main.common.usercenter.contract.UserTestMakeupListView
import com.zenmerex.moxie.usercenter.view.TabCountListener
import com.tellavo.framework.base.BaseListFragment
import com.tellavo.framework.recyclerView.LoadMoreItemModel
import com.tellavo.framework.recyclerView.NoMoreItemModel
import com.tellavo.framework.recyclerView.OnMClickEventHook
import com.tellavo.framework.util.UIUtil
import com.tellavo.zao.account.AccountManager
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.framework.cement.SimpleCementAdapter
import com.zenmerex.moxie.comment.view.CommentDetailActivity
import com.zenmerex.moxie.home.bean.Comment
import com.zenmerex.moxie.home.cardpreview.adapter.CardShowItemModel
import com.zenmerex.moxie.usercenter.adapter.UserTestMakeupItemModel
import com.zenmerex.moxie.usercenter.presenter.UserTestMakeupListPresenterImpl
import com.zenmerex.pep.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class UserTestMakeupListFragment : BaseListFragment<UserTestMakeupListPresenterImpl>(), UserTestMakeupListView {

    private var userId = ""
    private var deleteDialog: AlertDialog? = null
    /**
     * Holds the item whose delete was confirmed but not yet acknowledged; a second confirm before
     * success overwrites it, so only the latest item is removed.
     */
    private var pendingModel: CementModel<*>? = null

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayout(): Int {
        return R.layout.fragment_user_test_make_up_list
    }

    override fun initView(contentView: View) {
        // initPresenter builds the presenter with userId, so the argument is stored before the
        // base setup continues; a missing argument leaves it empty.
        userId = arguments?.getString("user_id") ?: ""
        super.initView(contentView)
    }

    override fun initData() {
        super.initData()
        // Paired with the unregister in onDestroy, so the fragment receives ContentChangedEvent
        // only between initData and destruction.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun getTip(): String {
        return getString(R.string.page_empty_make_up_show)
    }

    override fun getEmptyIcon(): Int {
        return R.drawable.ic_make_up_show_empty
    }

    override fun bindItemViewClickEvent(adapter: SimpleCementAdapter) {
        super.bindItemViewClickEvent(adapter)
        adapter.addEventHook(object : OnMClickEventHook<CementViewHolder>(CementViewHolder::class.java) {
            override fun onBindMany(viewHolder: CementViewHolder): List<View> {
                return listOf(viewHolder.itemView)
            }

            override fun onClick(view: View, viewHolder: CementViewHolder, adapterPosition: Int, rawModel: CementModel<*>) {
                if (rawModel is UserTestMakeupItemModel) {
                    CommentDetailActivity.launch(context!!, comment = rawModel.comment)
                }
            }
        })
        // An empty userId counts as the logged-in user's own list, so long-press delete is
        // installed; any other id returns before the listener is added.
        if(userId.isNotEmpty() && !TextUtils.equals(userId, AccountManager.instance().loginUserId)) {
            // 非当前登录用户的话不支持删除操作
            return
        }
        // Returning true consumes the long press only for make-up items; other models, such as the
        // footers, get false.
        adapter.setOnItemLongClickListener { _, _, _, model ->
            if (model is UserTestMakeupItemModel) {
                showDeleteDialog(model, model.comment)
                return@setOnItemLongClickListener true
            }
            return@setOnItemLongClickListener false
        }
    }

    private fun showDeleteDialog(model: CementModel<*>, comment: Comment) {
        deleteDialog = AlertDialog.Builder(activity)
            .setMessage(getString(R.string.common_confirm_delete))
            .setPositiveButton(getString(R.string.common_confirm)) { di, _ ->
                pendingModel = model
                presenter.deleteComment(comment.commentId)
                di.dismiss()
            }
            .setNegativeButton(getString(R.string.common_cancel)) { di, _ ->
                di.dismiss()
            }
            .create()
        deleteDialog?.show()
    }

    @Subscribe
    fun receive(event: ContentChangedEvent) {
        // Only event types 5 and 6 reload the list; every other type is ignored.
        if (event.type == 5 || event.type == 6) {
            refresh()
        }
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return GridLayoutManager(context, colsNum).also {
            it.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val model = adapter.getModel(position)
                    if (model is NoMoreItemModel || model is LoadMoreItemModel) {
                        // Footer rows span 3 cells, the full width of the three-column grid from
                        // getColsNum, while each post takes 1 cell, giving three posts per row.
                        return 3
                    }
                    return 1
                }
            }
        }
    }

    override fun getStateViewHeight(): Int {
        return if (!AppGlobals.largeHeader) {
            // The state view fills the screen minus 154dp, or minus 430dp when the large header is
            // shown.
            UIUtil.getScreenHeight() - UIUtil.dip2px(154f)
        } else {
            UIUtil.getScreenHeight() - UIUtil.dip2px(430f)
        }
    }

    override fun getColsNum(): Int {
        return 3
    }

    override fun onGetList(data: List<CementModel<*>>, isRefresh: Boolean, hasMore: Boolean) {
        super.onGetList(data, isRefresh, hasMore)
        (parentFragment as? TabCountListener)?.onCountChanged(presenter.getTotalCount2())
    }

    override fun initPresenter(): UserTestMakeupListPresenterImpl {
        return UserTestMakeupListPresenterImpl(userId, lifecycle, this)
    }

    override fun onDeleteSuccess() {
        if (pendingModel != null) {
            adapter.removeData(pendingModel!!)
            pendingModel = null
            (parentFragment as? TabCountListener)?.onItemDeleted()
        }

        // If the deletion left only the "no more" footer, that footer is dropped too, so the empty
        // check below can see a list of size 0.
        if (adapter.dataList.size == 1 && adapter.dataList[0] is NoMoreItemModel) {
            adapter.removeData(adapter.dataList[0])
        }

        if (adapter.dataList.size <= 0) {
            showEmptyView()
        }
    }

    /**
     * Returns the comment id of the last row only when it is a CardShowItemModel; an empty list or
     * any other last row gives "".
     */
    override fun getLastItemId(): String {
        return if (adapter.dataList.size > 0) {
            val r = adapter.dataList.getOrNull(adapter.dataList.size - 1)
            if (r is CardShowItemModel) {
                r.cardShowBean.commentId
            } else {
                ""
            }
        } else {
            ""
        }
    }

    companion object {

        fun newInstance(userId: String): UserTestMakeupListFragment {
            return UserTestMakeupListFragment().also {
                it.arguments = Bundle().also {
                    // The key matches the one initView reads.
                    it.putString("user_id", userId)
                }
            }
        }
    }
}
