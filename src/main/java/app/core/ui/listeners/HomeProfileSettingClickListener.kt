/*
 * Opens SettingActivity from the profile tab on each single click, using requireContext, which
 * throws if the fragment is detached.
 */
package app.core.ui.listeners

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.usercenter.view.HomeProfileTabFragment
import com.zenmerex.moxie.usercenter.view.SettingActivity

class HomeProfileSettingClickListener(
    private val fragment: HomeProfileTabFragment
) : MClickListener() {

    override fun onSingleClick(view: View) {
        SettingActivity.start(fragment.requireContext())
    }

}
