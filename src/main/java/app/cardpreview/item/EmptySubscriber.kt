/*
 * Subscriber whose onSuccess discards the result; BuyerShowLikeClickListener uses it for vote
 * requests.
 */
package app.cardpreview.item

import app.api.ApiResult
import com.tellavo.framework.mvp.BaseSubscriber

class EmptySubscriber : BaseSubscriber<ApiResult<*>>() {
    override fun onSuccess(data: ApiResult<*>?) {
    }
}
