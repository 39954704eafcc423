/*
 * Shows notifications in a single-column list, with dividers between items and a click hook on
 * NotificationItem rows, and gets its data from NotificationListPresenter. When attached, it finds
 * the ReplyListener it stores as host. It prefers the parent fragment and falls back to the
 * activity, and it throws if the chosen one does not implement ReplyListener. getLastItemId
 * reports the msgId of the last loaded item.
 */
package com.zenmerex.moxie.notification.view

import android.content.Context
import android.view.View
import app.notification.contract.NotificationListView
import app.notification.ui.NotLastItemPredicate
import app.notification.ui.NotificationItemClickHook
import app.notification.ui.ReplyListener
import com.tellavo.framework.base.BaseListFragment
import com.tellavo.framework.util.UIUtil
import com.zenmerex.moxie.notification.contract.NotificationCenterContract
import com.zenmerex.moxie.notification.model.NotificationItem
import com.zenmerex.moxie.notification.presenter.NotificationListPresenter
import com.zenmerex.moxie.notification.widget.NotificationDividerItemDecoration
import com.zenmerex.pep.R

class NotificationListFragment : BaseListFragment<NotificationCenterContract.Presenter>(), NotificationListView {

    /**
     * Set in onAttach from the parent fragment or the activity.
     */
    var host: ReplyListener? = null


    override fun getEmptyIcon(): Int = R.drawable.ic_notification_empty


    override fun getTip(): String {
        return getString(R.string.message_list_empty_title)
    }

    override fun initView(contentView: View) {
        super.initView(contentView)
        val padding = UIUtil.dip2px(16f)
        // The divider uses 16dp converted to pixels, and NotLastItemPredicate is passed as the
        // per-item test. context!! throws if the fragment is not attached.
        getRecyclerView()?.addItemDecoration(NotificationDividerItemDecoration(context!!, padding, 0, NotLastItemPredicate(this)))
        getAdapter().addEventHook(NotificationItemClickHook(this, NotificationItem.ViewHolder::class.java))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // When a parent fragment exists it must be the listener; the activity is then not
        // considered.
        parentFragment?.let {
            if (it !is ReplyListener) {
                throw RuntimeException("parent fragment must impl NotificationTransaction")
            }
            host = it
        } ?: run {
            if (context !is ReplyListener) {
                throw RuntimeException("host activity must impl NotificationTransaction")
            }
            host = context
        }
    }

    override fun initPresenter(): NotificationCenterContract.Presenter {
        return NotificationListPresenter(this, lifecycle)
    }

    override fun getColsNum(): Int {
        return 1
    }


    override fun getLayout(): Int {
        return R.layout.fragment_notification_list
    }

    /**
     * Returns "" when the list is empty, when the last entry is not a NotificationItem, or when
     * its msgId is null.
     */
    override fun getLastItemId(): String {
        val dataList = getAdapter().dataList
        if (dataList.isNotEmpty()) {
            val lastItem = dataList[dataList.size - 1]
            if (lastItem is NotificationItem) {
                return lastItem.content.msgId ?: ""
            }
        }
        return ""
    }

}
