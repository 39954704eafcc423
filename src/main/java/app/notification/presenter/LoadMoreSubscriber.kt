/*
 * Handles a later page of notifications. It saves the returned cursor, adds the number of received
 * items to the presenter's index and appends them to the view.
 */
package app.notification.presenter

import app.api.ApiResult
import app.api.DialogConfig
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.notification.bean.NotificationContent
import com.zenmerex.moxie.notification.bean.NotificationPage
import com.zenmerex.moxie.notification.presenter.NotificationListPresenter

/**
 * Handles later pages; passes false so the view appends rather than replaces.
 */
class LoadMoreSubscriber(val presenter: NotificationListPresenter) : BaseSubscriber<Any>() {
    override fun onSuccess(it: Any?) {
        (it as ApiResult<NotificationPage<NotificationContent>>?)?.data?.let { page ->

            presenter.cursor = page.params?.indexKey

            // For example, an index of 20 plus a list of 10 items gives 30. A missing list or
            // missing data sends an empty list with hasMore false.
            page.lists?.let { list ->

                presenter.pageIndex = presenter.pageIndex + list.size

                presenter.view.onGetList(presenter.toItems(list), false, page.hasMore())

            } ?: presenter.view.onGetList(emptyList(), false, false)

        } ?: presenter.view.onGetList(emptyList(), false, false)
    }

    override fun onFailed(code: Int, message: String?, dialog: DialogConfig?) {
        super.onFailed(code, message, dialog)

        // The view is told the load-more request failed, after the base subscriber's own handling.
        presenter.view.onGetFailed(false, null)

    }
}
