package app.kit.base.home.ui

import android.content.Intent
import android.provider.Settings
import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.home.view.ClipNewSoonActivity

/**
 * The notice prompt of the new-arrivals page asks for notifications: a tap opens the system's
 * notification settings of this app, where they can be switched on. Closing the prompt is
 * NewSoonPromptCloseListener's part.
 */
class NewSoonPromptClickListener(
    private val activity: ClipNewSoonActivity
) : MClickListener() {

    override fun onSingleClick(view: View) {
        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
        activity.startActivity(intent)
    }
}
