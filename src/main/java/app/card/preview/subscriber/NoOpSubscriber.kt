/*
 * Subscriber whose success callback only casts the result to ApiResult and then discards it.
 */
package app.card.preview.subscriber

import app.api.ApiResult
import com.tellavo.framework.mvp.BaseSubscriber

class NoOpSubscriber : BaseSubscriber<Any>() {
    override fun onSuccess(o: Any?) {
        // The result is ignored.
        val entity = o as ApiResult<*>?
    }

}
