/*
 * Sends a single click on the languages screen to the activity's onBackPressed, the same path the
 * system back key takes.
 */
package app.core.ui.listeners

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.usercenter.view.LanguagesActivity

class LanguagesBackClickListener(
    private val activity: LanguagesActivity
) : MClickListener() {

    override fun onSingleClick(view: View) {
        activity.onBackPressed()
    }

}
