/*
 * Passes the data of a successful profile submission to the presenter's view; onFailed is not
 * overridden here.
 */
package app.login

import app.api.ApiResult
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.login.LoginPresenter

class SubmitInfoSubscriber(
        private val presenter: LoginPresenter,
        view: LoginView
) : BaseSubscriber<ApiResult<SubmitUserInfoResult>>(view, true) {
    override fun onSuccess(entity: ApiResult<SubmitUserInfoResult>?) = presenter.view.onUserInfoSubmitted(entity!!.data)
}
