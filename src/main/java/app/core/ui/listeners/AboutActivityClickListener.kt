/*
 * Forwards every single click on the view it is attached to into AboutActivity.onScoreClicked for
 * the held activity.
 */
package app.core.ui.listeners

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.usercenter.view.AboutActivity

class AboutActivityClickListener(
    private val activity: AboutActivity
) : MClickListener() {

    override fun onSingleClick(view: View) {
        AboutActivity.onScoreClicked(activity)
    }

}
