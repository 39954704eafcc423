/*
 * On a single click, the login check through LoginGuard runs first; ClipDetailMakeupCallback,
 * built with this same activity in both roles, then opens the makeup publish screen.
 */
package app.publish.ui

import android.view.View
import app.login.LoginGuard
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.publish.view.PersonalClipDetailActivity

class ClipDetailMakeupListener(val activity: PersonalClipDetailActivity) : MClickListener() {

    override fun onSingleClick(view: View) {
        LoginGuard.checkLogin(
            activity,
            ClipDetailMakeupCallback(activity, activity),
            signinSource = "publish_makeup"
        )
    }
}
