/*
 * Shows one user's posts as a two-column staggered grid, with BaseListFragment handling the list
 * and PersonShowListPresenterImpl loading data for the id read from the "user_id" argument.
 * newInstance stores that id, and initView copies it into userId before the base setup runs. A
 * delete goes through a confirmation dialog that remembers the model and asks the presenter to
 * delete it; refreshList later removes that model and shows the empty view when nothing is left.
 * CommentEvents, subscribed from initData to onDestroy, either reload the list or patch like state
 * in place, and each loaded page reports presenter.total to a TabCountListener parent.
 */
package com.zenmerex.moxie.usercenter.view

import android.app.AlertDialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.device.AppStorage
import app.core.ui.listeners.PersonShowLongClickListener
import app.core.ui.listeners.PersonShowClickHook
import com.tellavo.framework.base.BaseListFragment
import com.tellavo.framework.recyclerView.NoMoreItemModel
import com.tellavo.framework.util.UIUtil
import com.tellavo.zao.account.AccountManager
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.framework.cement.SimpleCementAdapter
import app.comment.detail.event.CommentEvent
import com.zenmerex.moxie.home.bean.Comment
import com.zenmerex.moxie.home.cardpreview.adapter.CardShowItemModel
import com.zenmerex.moxie.usercenter.adapter.PersonShowItemModel
import app.usercenter.view.PersonShowView
import com.zenmerex.moxie.usercenter.presenter.PersonShowListPresenterImpl
import com.zenmerex.pep.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class PersonShowListFragment :
    BaseListFragment<PersonShowListPresenterImpl>(),
    PersonShowView {

    /**
     * Stays empty when no argument is given, and bindItemViewClickEvent treats an empty id as the
     * viewer's own list.
     */
    private var userId: String = ""
    /**
     * Set only when the user confirms a delete; refreshList consumes it and clears it.
     */
    private var pendingDeleteModel: CementModel<*>? = null
    private var confirmDialog: AlertDialog? = null

    public override fun initView(contentView: View) {
        arguments?.let {
            userId = it.getString("user_id") ?: ""
        }
        super.initView(contentView)
    }

    override fun getLayout(): Int {
        return R.layout.fragment_user_test_make_up_list
    }

    override fun getStateViewHeight(): Int {
        // Subtracts dip2px(280f) instead of dip2px(154f) from the screen height when
        // AppStorage.debug is on.
        return if (AppStorage.debug) {
            UIUtil.getScreenHeight() - UIUtil.dip2px(280f)
        } else {
            UIUtil.getScreenHeight() - UIUtil.dip2px(154f)
        }
    }

    override fun getTip(): String {
        return getString(R.string.page_empty_cloth_show)
    }

    override fun initPresenter(): PersonShowListPresenterImpl {
        return PersonShowListPresenterImpl(userId, lifecycle, this)
    }

    override fun getColsNum(): Int {
        return 2
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        // Takes the column count from getColsNum so the two values stay in step.
        return StaggeredGridLayoutManager(getColsNum(), StaggeredGridLayoutManager.VERTICAL)
    }

    override fun getEmptyIcon(): Int {
        return R.drawable.ic_cloth_show_empty
    }

    override fun bindItemViewClickEvent(adapter: SimpleCementAdapter) {
        adapter.addEventHook(PersonShowClickHook(this, CementViewHolder::class.java))

        // 非本人不能删除
        if (TextUtils.isEmpty(userId) || TextUtils.equals(userId, AccountManager.instance().getLoginUserId())) {
            // The long-click listener, which leads to deletion, is attached only when userId is
            // empty or equals the logged-in id.
            adapter.setOnItemLongClickListener(PersonShowLongClickListener(this))
        }
    }

    override fun refreshList() {
        // Clearing the field right after removal means one confirmed delete removes one model and
        // resets the parent's tab count once.
        pendingDeleteModel?.let {
            adapter.removeData(it)
            pendingDeleteModel = null
            (parentFragment as? TabCountListener)?.onReset()
        }
        // A lone NoMoreItemModel footer is dropped so that a list emptied by deletion reaches the
        // empty-view check below.
        if (adapter.dataList.size == 1 && adapter.dataList[0] is NoMoreItemModel) {
            adapter.removeData(adapter.dataList[0])
        }
        if (adapter.dataList.size <= 0) {
            showEmptyView()
        }
    }

    fun showDeleteDialog(model: CementModel<*>, commentId: String) {
        // The model is stored only on the positive click, so cancelling leaves pendingDeleteModel
        // untouched and no request is sent.
        confirmDialog = AlertDialog.Builder(activity)
            .setMessage(getString(R.string.common_confirm_delete))
            .setPositiveButton(getString(R.string.common_confirm)) { dialog, _ ->
                pendingDeleteModel = model
                presenter.deleteComment(commentId)
                dialog.dismiss()
            }
            .setNegativeButton(getString(R.string.common_cancel)) { dialog, _ ->
                dialog.dismiss()
            }.create()
        confirmDialog?.show()
    }

    override fun initData() {
        super.initData()
        // Pairs with the unregister in onDestroy, so events reach this fragment only between those
        // two calls.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe
    fun receive(commentEvent: CommentEvent) {
        // Types 5 and 6 reload the whole list.
        if (commentEvent.type == 5 || commentEvent.type == 6) {
            refresh()
        }
        if (commentEvent.type == 7) {
            // For type 7 the payload is cast straight to Comment, so a payload of any other type
            // throws ClassCastException.
            val comment = commentEvent.data as Comment
            // Finds the grid item with the same commentId and returns early if there is none, so
            // events for comments outside this list are ignored.
            val targetModel = adapter.models.firstOrNull { model ->
                if (model is PersonShowItemModel && model.comment.commentId == comment.commentId) {
                    true
                } else {
                    false
                }
            } as? PersonShowItemModel ?: return
            // Copies the like flag and count into the existing model and rebinds only that item
            // instead of reloading the list.
            targetModel.comment.isLike = comment.isLike
            targetModel.comment.likeCount = comment.likeCount
            adapter.notifyModelChanged(targetModel)
        }
    }

    /**
     * Supplies the paging cursor, which is the commentId of the last item when that item is a
     * CardShowItemModel; an empty list or any other last item yields "".
     */
    override fun getLastItemId(): String {
        val dataList = adapter.dataList
        if (dataList.size > 0) {
            val model = dataList[dataList.size - 1]
            if (model is CardShowItemModel) {
                return model.comment.commentId
            }
        }
        return ""
    }

    override fun onGetList(dataList: List<CementModel<*>>, isRefresh: Boolean, hasMore: Boolean) {
        // After the base class applies the page, a parent that implements TabCountListener
        // receives the presenter's total.
        super.onGetList(dataList, isRefresh, hasMore)
        (parentFragment as? TabCountListener)?.onSelected(presenter.total)
    }

    companion object {
        /**
         * Stores the id under "user_id", the key initView reads back.
         */
        fun newInstance(userId: String): PersonShowListFragment {
            val fragment = PersonShowListFragment()
            val bundle = Bundle()
            bundle.putString("user_id", userId)
            fragment.arguments = bundle
            return fragment
        }
    }

}
