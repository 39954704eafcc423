/*
 * Starts SubscribeH5Activity from the profile tab's host activity with the value 1000 on each
 * single click; activity!! throws when the fragment is detached.
 */
package app.core.ui.listeners

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.h5.subscribe.view.SubscribeH5Activity
import com.zenmerex.moxie.usercenter.view.HomeProfileTabFragment

class HomeProfileSubscribeClickListener(
    private val fragment: HomeProfileTabFragment
) : MClickListener() {

    override fun onSingleClick(view: View) {
        SubscribeH5Activity.start(fragment.activity!!, 1000)
    }

}
