/*
 * Opens the settings screen when the bound view in HomeActivityV2 is tapped, starting it from that
 * activity.
 */
package app.clip.home.ui

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.home.view.HomeActivityV2
import com.zenmerex.moxie.usercenter.view.SettingActivity

class HomeActivitySettingClickListener(private val activity: HomeActivityV2) : MClickListener() {
    override fun onSingleClick(view: View) {
        SettingActivity.start(activity)
    }

}
