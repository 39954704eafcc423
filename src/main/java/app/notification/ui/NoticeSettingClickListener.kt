/*
 * Opens NoticeSettingActivity from the notification centre activity when MClickListener reports a
 * single click.
 */
package app.notification.ui

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.notification.view.NotificationCenterActivity
import com.zenmerex.moxie.usercenter.view.NoticeSettingActivity

class NoticeSettingClickListener(
    private val activity: NotificationCenterActivity
) : MClickListener(200) {

    override fun onSingleClick(view: View) {
        NoticeSettingActivity.start(activity)
    }

}
