/*
 * Loads pages of notifications for a list view and turns each fetched NotificationContent into a
 * NotificationItem row. refresh resets the paging state and fetches from the start, while loadMore
 * fetches with whatever pageIndex and cursor currently hold. Both calls request 20 items and hand
 * this presenter to their subscriber.
 */
package com.zenmerex.moxie.notification.presenter

import androidx.lifecycle.Lifecycle

import app.notification.presenter.NotificationApiProvider
import app.notification.contract.NotificationListView
import app.notification.presenter.LoadMoreSubscriber
import app.notification.presenter.RefreshSubscriber

import com.tellavo.framework.mvp.BasePresenter
import com.talvetra.framework.cement.CementModel
import com.zenmerex.moxie.notification.bean.NotificationContent
import com.zenmerex.moxie.notification.contract.NotificationCenterContract
import com.zenmerex.moxie.notification.model.NotificationItem

class NotificationListPresenter(
    val view: NotificationListView, lifecycle: Lifecycle)
    : BasePresenter(lifecycle), NotificationCenterContract.Presenter {

    private val service by lazy { NotificationApiProvider() }
    /**
     * This paging state is sent with every fetch, and refresh puts it back to 0 and null.
     */
    var pageIndex = 0
    var cursor: String? = null
    override fun refresh() {
        pageIndex = 0
        cursor = null
        subscribe(service.fetchPage(pageIndex, 20, cursor), RefreshSubscriber(this))
    }

    override fun loadMore() {
        subscribe(service.fetchPage(pageIndex, 20, cursor), LoadMoreSubscriber(this))
    }

    /**
     * Keeps the input order, and an empty list gives an empty result.
     */
    fun toItems(list: List<NotificationContent>): List<CementModel<*>> {
        val items = mutableListOf<CementModel<*>>()
        list.forEach {
            items.add(NotificationItem(it))
        }
        return items
    }

    companion object
}
