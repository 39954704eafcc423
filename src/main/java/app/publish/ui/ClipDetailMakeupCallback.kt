/*
 * Login callback that, once LoginGuard invokes it, opens the makeup publish screen for the detail
 * screen's current clip.
 */
package app.publish.ui

import app.login.LoginCallback
import com.zenmerex.moxie.publish.view.PersonalClipDetailActivity
import com.zenmerex.moxie.publish.view.PublishMakeupActivity

class ClipDetailMakeupCallback(
    val clipActivity: PersonalClipDetailActivity,
    val makeupActivity: PersonalClipDetailActivity
) : LoginCallback {

    override fun onLoginRequired() {
        // Nothing starts unless both the clip and its localClipId are non-null. makeupActivity is
        // the context the new screen starts from.
        clipActivity.clipTarget?.let { clipTarget ->
            clipTarget.localClipId?.let { localClipId ->
                PublishMakeupActivity.start(
                    makeupActivity,
                    154,
                    localClipId
                )
            }
        }
    }
}
