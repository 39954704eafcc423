/*
 * Sends clicks on the publish success screen's back control through the activity's own back
 * handling, the same path as the system back key.
 */
package app.publish.ui

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.publish.view.PublishSuccessActivity

class BackClickListener(private val activity: PublishSuccessActivity) : MClickListener() {
    override fun onSingleClick(view: View) {
        activity.onBackPressed()
    }
}
