/*
 * Click listener that calls resetState on the fusion status dialog when its view is tapped.
 */
package app.fusion.ui

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.fusion.view.FusionStatusDialog

class FusionStatusDismissListener2(private val statusDialog: FusionStatusDialog) : MClickListener(200L) {
    override fun onSingleClick(view: View) {
        statusDialog.resetState()
    }
}
