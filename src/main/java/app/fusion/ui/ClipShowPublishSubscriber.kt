/*
 * Receives a string result for a clip publish request and continues publishing with it when it is
 * non-null; a null result or a failure stops the loading indicator.
 */
package app.fusion.ui

import app.api.DialogConfig
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.fusion.view.ClipShowPublishFragment

class ClipShowPublishSubscriber(
    private val sub: ClipShowPublishFragment,
    private val publishDesc: String
) : BaseSubscriber<String>(sub) {
    override fun onSuccess(t: String?) {
        if (t != null) {
            sub.publishClip(sub.clipId, publishDesc, t)
        } else {
            sub.hideLoading()
        }
    }

    override fun onFailed(code: Int, msg: String?, dialogConfig: DialogConfig?) {
        super.onFailed(code, msg, dialogConfig)
        sub.hideLoading()
        // Only the failure path resets this flag, while a null success result just hides the
        // loading view.
        sub.loading = false
    }
}
