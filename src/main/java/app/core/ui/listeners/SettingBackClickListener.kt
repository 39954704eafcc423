/*
 * Makes a single click act as onBackPressed on the settings activity, matching the notice and
 * language screens.
 */
package app.core.ui.listeners

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.usercenter.view.SettingActivity

class SettingBackClickListener(
    private val activity: SettingActivity
) : MClickListener() {

    override fun onSingleClick(view: View) {
        activity.onBackPressed()
    }

}
