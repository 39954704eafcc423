/*
 * Routes a single click to the notice settings activity's onBackPressed, so the on-screen back
 * button behaves like system back.
 */
package app.core.ui.listeners

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.usercenter.view.NoticeSettingActivity

class NoticeSettingBackClickListener(
    private val activity: NoticeSettingActivity
) : MClickListener() {

    override fun onSingleClick(view: View) {
        activity.onBackPressed()
    }

}
