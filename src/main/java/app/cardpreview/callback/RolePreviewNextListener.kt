/*
 * Click handler that forwards the tap to the role preview activity's runSave method and adds no
 * logic of its own.
 */
package app.cardpreview.callback

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.home.cardpreview.view.RolePreviewActivity

class RolePreviewNextListener(private val activity: RolePreviewActivity) : MClickListener() {

    override fun onSingleClick(view: View) {
        activity.runSave()
    }

}
