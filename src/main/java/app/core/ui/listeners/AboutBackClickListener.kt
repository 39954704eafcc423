/*
 * Click listener that turns a single click on the about screen into that activity's back-press
 * handling.
 */
package app.core.ui.listeners

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.usercenter.view.AboutActivity

class AboutBackClickListener(
    private val activity: AboutActivity
) : MClickListener() {

    override fun onSingleClick(view: View) {
        activity.onBackPressed()
    }
}
