/*
 * On each single click, opens WebActivity from the About screen with the page key "eula_link".
 */
package app.core.ui.listeners

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.h5.view.WebActivity
import com.zenmerex.moxie.usercenter.view.AboutActivity

class EulaLinkClickListener(
    private val activity: AboutActivity
) : MClickListener() {

    override fun onSingleClick(view: View) {
        WebActivity.startPage(activity, "eula_link")
    }

}
