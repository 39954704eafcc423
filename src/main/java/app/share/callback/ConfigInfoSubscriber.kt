/*
 * Passes a successful config result to the presenter's view, together with the share_way_type
 * taken from the request params.
 */
package app.share.callback

import app.api.ApiResult
import app.share.view.ShareView
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.share.bean.ShareConfigInfo
import com.zenmerex.moxie.share.presenter.SharePresenterImpl

class ConfigInfoSubscriber(private val params: Map<String, String>, private val presenter: SharePresenterImpl, private val shareKey: String, view: ShareView) : BaseSubscriber<ApiResult<ShareConfigInfo>>(view, true) {
    override fun onSuccess(entity: ApiResult<ShareConfigInfo>?) {
        // A missing share_way_type key becomes an empty string rather than null.
        val type = params["share_way_type"] ?: ""
        // Throws if the result itself is null.
        presenter.view.showConfigInfo(shareKey, entity!!.data, type)
    }
}
