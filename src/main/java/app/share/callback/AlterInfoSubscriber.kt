/*
 * Handles the result of a share-info request for one shareKey. On success it hands the returned
 * data to the presenter's view. On failure it lets the base class handle the error first and then
 * closes that view.
 */
package app.share.callback

import app.api.ApiResult
import app.api.DialogConfig
import app.share.view.ShareView
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.share.bean.ShareAlterInfo
import com.zenmerex.moxie.share.presenter.SharePresenterImpl

class AlterInfoSubscriber(private val presenter: SharePresenterImpl, private val shareKey: String, view: ShareView) : BaseSubscriber<ApiResult<ShareAlterInfo>>(view, true) {
    override fun onSuccess(entity: ApiResult<ShareAlterInfo>?) {
        // Throws if the result is null.
        presenter.view.showAlterInfo(shareKey, entity!!.data)
    }

    override fun onFailed(code: Int, message: String?, dialogConfig: DialogConfig?) {
        super.onFailed(code, message, dialogConfig)
        presenter.view.dismiss()
    }
}
