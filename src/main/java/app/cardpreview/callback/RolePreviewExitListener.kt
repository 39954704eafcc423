/*
 * Click handler that finishes the role preview activity with the fixed result code -19998 rather
 * than RESULT_OK or RESULT_CANCELED.
 */
package app.cardpreview.callback

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.home.cardpreview.view.RolePreviewActivity

class RolePreviewExitListener(private val activity: RolePreviewActivity) : MClickListener() {

    override fun onSingleClick(view: View) {
        activity.setResult(-19998)
        activity.finish()
    }

}
