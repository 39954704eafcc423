/*
 * Forwards a successful sign-in's data to the presenter's view, and shows the failure message
 * through showError.
 */
package app.login

import app.api.ApiResult
import app.api.DialogConfig
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.login.LoginPresenter

class SignInSubscriber(
        private val presenter: LoginPresenter,
        view: LoginView
) : BaseSubscriber<ApiResult<SignInResult>>(view, true) {
    /**
     * Assumes a non-null entity, since the !! throws otherwise.
     */
    override fun onSuccess(entity: ApiResult<SignInResult>?) = presenter.view.onSignInSucceeded(entity!!.data)
    override fun onFailed(code: Int, message: String?, dialogConfig: DialogConfig?) {
        presenter.view.showError(message)
    }

}
