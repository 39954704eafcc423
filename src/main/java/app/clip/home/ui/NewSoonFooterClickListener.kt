/*
 * On tap, opens the subscribe screen through ClipNewSoonActivity.launchSubscribe, the same target
 * as the footer's vipView.
 */
package app.clip.home.ui

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.home.view.ClipNewSoonActivity

class NewSoonFooterClickListener(
    private val activity: ClipNewSoonActivity
) : MClickListener() {

    override fun onSingleClick(view: View) {
        ClipNewSoonActivity.launchSubscribe(activity)
    }
}
