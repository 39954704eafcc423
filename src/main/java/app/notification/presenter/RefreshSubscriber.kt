/*
 * Handles the first page of notifications. It stores the cursor, adds the item count to the
 * presenter's index and passes the converted items to the view as a refresh.
 */
package app.notification.presenter

import app.api.ApiResult
import app.api.DialogConfig
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.notification.bean.NotificationContent
import com.zenmerex.moxie.notification.bean.NotificationPage
import com.zenmerex.moxie.notification.presenter.NotificationListPresenter

/**
 * Handles the first page; passes true as the refresh flag so the view replaces its list.
 */
class RefreshSubscriber(val presenter: NotificationListPresenter) : BaseSubscriber<Any>() {
    /**
     * A response without data gives the view an empty list with hasMore false.
     */
    override fun onSuccess(it: Any?) {

        (it as ApiResult<NotificationPage<NotificationContent>>?)?.data?.let { page ->

            presenter.cursor = page.params?.indexKey

            page.lists?.let { list ->

                presenter.pageIndex = presenter.pageIndex + list.size

                presenter.view.onGetList(presenter.toItems(list), true, page.hasMore())

            }

        } ?: presenter.view.onGetList(emptyList(), true, false)

    }

    override fun onFailed(code: Int, message: String?, dialog: DialogConfig?) {
        super.onFailed(code, message, dialog)

        // The view gets the failure with the refresh flag true, after BaseSubscriber's own failure
        // handling.
        presenter.view.onGetFailed(true, null)

    }
}
