/*
 * Handles the result of a page-address request for WebPresenter. On failure the view shows its
 * error state. On success, the pageAddress from TransferResult is shown only if it parses as a
 * URL.
 */
package app.h5.presenter

import app.api.ApiResult
import app.api.DialogConfig
import app.device.AppStorage
import app.transfer.api.TransferResult
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.h5.presenter.WebPresenter
import com.zenmerex.pep.R
import java.net.MalformedURLException
import java.net.URL

class UrlLoadSubscriber(val presenter: WebPresenter) : BaseSubscriber<Any>() {

    override fun onFailed(code: Int, msg: String?, config: DialogConfig?) {
        super.onFailed(code, msg, config)
        presenter.getView().showError()
    }

    override fun onSuccess(obj: Any?) {
        (obj as ApiResult<*>?)?.let {
            val result = it.data
            val address = (result as TransferResult?)?.pageAddress
            // the address is only used when it parses as a URL
            val url = try {
                // URL is built only to validate; the original string is kept. For example, "x.y/p"
                // has no protocol, so it throws and yields null.
                address?.let { URL(address); address }
            } catch (e: MalformedURLException) {
                null
            }
            url?.let {
                presenter.getView().showUrl(it)
            }
        } ?: let {
            presenter.getView().showToast(AppStorage.application.getString(R.string.webview_load_page_failed))
            presenter.getView().showError()
        }
    }
}
