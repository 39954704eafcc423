/*
 * Click handler that sets RESULT_CANCELED and then finishes the role preview activity; the result
 * is set first so that it is delivered on finish.
 */
package app.cardpreview.callback

import android.app.Activity
import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.home.cardpreview.view.RolePreviewActivity

class RolePreviewCancelListener(private val activity: RolePreviewActivity) : MClickListener() {

    override fun onSingleClick(view: View) {
        activity.setResult(Activity.RESULT_CANCELED)
        activity.finish()
    }

}
