/*
 * Handles the SMS-code request; on success it ignores the response body and tells the presenter's
 * view that the code was sent.
 */
package app.login

import app.api.ApiResult
import com.tellavo.framework.mvp.BaseSubscriber
import com.google.gson.JsonElement
import com.zenmerex.moxie.login.LoginPresenter

class CodeSentSubscriber(
        private val presenter: LoginPresenter,
        view: LoginView
) : BaseSubscriber<ApiResult<JsonElement>>(view, true) {
    override fun onSuccess(entity: ApiResult<JsonElement>?) {
        presenter.view.onCodeSent()
    }
}
