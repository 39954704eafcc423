/*
 * Handles the response to a share-code redemption. If the response data holds a non-empty string
 * under "goto", it shows a toast and passes that URL to GotoHandler. It uses the current activity
 * as the context, or the application context when no activity is available.
 */
package app.share

import app.api.ApiResult
import app.api.DialogConfig
import app.device.AppStorage
import app.storage.lifecycle.LifecycleTracker
import com.tellavo.framework.mvp.BaseSubscriber
import com.tellavo.framework.pageGoto.GotoHandler
import com.tellavo.framework.util.Toaster
import com.google.gson.JsonElement
import com.zenmerex.pep.R

class GotoSubscriber : BaseSubscriber<ApiResult<JsonElement>>(null) {

    override fun onSuccess(result : ApiResult<JsonElement>?) {

        result?.data?.takeIf { !it.isJsonNull }?.asJsonObject?.get("goto")?.takeIf { !it.isJsonNull }?.asString?.let { url ->
            if (url.isNotEmpty()) {
                Toaster.show( AppStorage.application.getString(R.string.identify_shared_content), Toaster.LENGTH_SHORT)
                val context = LifecycleTracker.getCurrentActivity() ?: AppStorage.application.applicationContext
                GotoHandler.executeGoto(context, url)
            }
        }

    }

    /**
     * Failures are ignored and nothing is shown to the user.
     */
    override fun onFailed(code : Int, msg : String?, dialogConfig: DialogConfig?) {}

}
