/*
 * The same settings shortcut as the V2 listener, but bound to HomeActivityV3, so a tap starts
 * SettingActivity from that activity.
 */
package app.clip.home.ui

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.home.view.HomeActivityV3
import com.zenmerex.moxie.usercenter.view.SettingActivity

class HomeActivitySettingClickListener2(private val activity: HomeActivityV3) : MClickListener() {
    override fun onSingleClick(view: View) {
        SettingActivity.start(activity)
    }

}
