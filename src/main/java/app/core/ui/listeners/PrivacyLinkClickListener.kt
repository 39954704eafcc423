/*
 * On each single click, opens WebActivity from the About screen with the page key "privacy_link",
 * in the same way as the EULA link.
 */
package app.core.ui.listeners

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.h5.view.WebActivity
import com.zenmerex.moxie.usercenter.view.AboutActivity

class PrivacyLinkClickListener(
    private val activity: AboutActivity
) : MClickListener() {

    override fun onSingleClick(view: View) {
        WebActivity.startPage(activity, "privacy_link")
    }

}
