/*
 * No-argument function object that opens NoticeSettingActivity from the held settings activity
 * when invoked.
 */
package app.core.ui.listeners

import com.zenmerex.moxie.usercenter.view.NoticeSettingActivity
import com.zenmerex.moxie.usercenter.view.SettingActivity

class SettingNoticeAction(
    private val activity: SettingActivity
) : () -> Unit {

    override fun invoke() {
        NoticeSettingActivity.start(activity)
    }

}
