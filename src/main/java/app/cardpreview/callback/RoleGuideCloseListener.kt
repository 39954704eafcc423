/*
 * On a single click, finishes the role guide activity with RESULT_CANCELED, so its caller receives
 * a cancelled result.
 */
package app.cardpreview.callback

import android.app.Activity
import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.home.cardpreview.view.RoleGuideActivity

class RoleGuideCloseListener(private val activity: RoleGuideActivity) : MClickListener() {
    override fun onSingleClick(view: View) {
        activity.setResult(Activity.RESULT_CANCELED)
        activity.finish()
    }

}
