/*
 * On tap, opens the fashion designer screen through ClipNewSoonActivity's static launcher, passing
 * the owning activity.
 */
package app.clip.home.ui

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.home.view.ClipNewSoonActivity

class NewSoonAddClickListener(
    private val activity: ClipNewSoonActivity
) : MClickListener() {

    override fun onSingleClick(view: View) {
        ClipNewSoonActivity.launchFashionDesigner(activity)
    }
}
