/*
 * Receives share-record responses and ignores both success and failure, so reporting a share has
 * no visible effect.
 */
package app.share

import app.api.ApiResult
import app.api.DialogConfig
import com.tellavo.framework.mvp.BaseSubscriber
import com.google.gson.JsonElement

class ShareRecordSubscriber : BaseSubscriber<ApiResult<JsonElement>> (null){
    override fun onSuccess(result: ApiResult<JsonElement>?) {

    }

    override fun onFailed(code : Int, msg : String?, dialogConfig: DialogConfig?) {
    }
}
