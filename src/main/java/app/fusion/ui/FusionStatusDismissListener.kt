/*
 * On click, resets the status dialog's state and then dismisses it.
 */
package app.fusion.ui

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.fusion.view.FusionStatusDialog

class FusionStatusDismissListener(private val dialog: FusionStatusDialog) : MClickListener(200L) {
    override fun onSingleClick(view: View) {
        dialog.resetState()
        dialog.dismiss()
    }
}
