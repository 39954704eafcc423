/*
 * On click, runs the login check for the makeup preview screen with signin source publish_makeup.
 * It passes an OpenPublishCallback, which is what opens the makeup publish screen.
 */
package app.publish.ui

import android.view.View
import app.login.LoginGuard
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.publish.view.PublishMakeupPreviewActivity

class ShowMakeupClickListener(private val activity: PublishMakeupPreviewActivity) :
    MClickListener() {
    override fun onSingleClick(view: View) {
        LoginGuard.checkLogin(
                activity,
                OpenPublishCallback(activity, activity),
                signinSource = "publish_makeup",
                useFixedCallback = true
        )
    }
}
