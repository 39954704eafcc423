/*
 * Rebinds the fragment only when the fetched card detail's canComment differs from the one already
 * shown.
 */
package app.cardpreview.callback

import app.api.ApiResult
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.home.cardpreview.bean.CardDetail
import com.zenmerex.moxie.home.cardpreview.view.CardPreviewFragment

class CardCommentSwitchSubscriber(private val fragment: CardPreviewFragment) : BaseSubscriber<Any>() {
    override fun onSuccess(t: Any?) {
        val result = t as ApiResult<CardDetail>?
        if (result != null) {
            // cardDetail must already be set, because the !! throws if it is null. A null result
            // skips this whole check.
            if (fragment.cardDetail!!.canComment != result.data.canComment) {
                fragment.bindCardDetail(result.data)
            }
        }
    }
}
