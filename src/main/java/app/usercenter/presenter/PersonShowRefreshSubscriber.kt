/*
 * After a request succeeds, asks the view to reload its whole list instead of changing items
 * locally; the response body is not read.
 */
package app.usercenter.presenter

import app.api.ApiResult
import app.usercenter.view.PersonShowView
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.usercenter.presenter.PersonShowListPresenterImpl

class PersonShowRefreshSubscriber(val presenter: PersonShowListPresenterImpl, view: PersonShowView) : BaseSubscriber<ApiResult<Any>>(view, true) {
    override fun onSuccess(t: ApiResult<Any>?) {
        presenter.view.refreshList()
    }
}
