/*
 * No-argument function object that starts AboutActivity from the held settings activity when
 * invoked.
 */
package app.core.ui.listeners

import com.zenmerex.moxie.usercenter.view.AboutActivity
import com.zenmerex.moxie.usercenter.view.SettingActivity

class SettingAboutAction(
    private val activity: SettingActivity
) : () -> Unit {

    override fun invoke() {
        AboutActivity.start(activity)
    }

}
