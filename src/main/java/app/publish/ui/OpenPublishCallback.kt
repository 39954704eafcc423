/*
 * Login callback that, when onLoginRequired fires, opens the makeup publish screen with request
 * code 154 for the preview's current clip id. Nothing opens when there is no clip target.
 */
package app.publish.ui

import app.login.LoginCallback
import com.zenmerex.moxie.publish.view.PublishMakeupActivity
import com.zenmerex.moxie.publish.view.PublishMakeupPreviewActivity

class OpenPublishCallback(
        private val previewActivity: PublishMakeupPreviewActivity,
        private val contextActivity: PublishMakeupPreviewActivity
) : LoginCallback {
    override fun onLoginRequired() {
        PublishMakeupActivity.start(
                contextActivity, 154, previewActivity.clipTarget?.localClipId ?: return
        )
    }
}
