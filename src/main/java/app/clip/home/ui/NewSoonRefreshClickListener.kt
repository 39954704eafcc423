/*
 * On tap, opens the contribution submission screen through
 * ClipNewSoonActivity.launchSubmitContribution, as the footer's feedbackView does.
 */
package app.clip.home.ui

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.home.view.ClipNewSoonActivity

class NewSoonRefreshClickListener(
    private val activity: ClipNewSoonActivity
) : MClickListener() {

    override fun onSingleClick(view: View) {
        ClipNewSoonActivity.launchSubmitContribution(activity)
    }
}
