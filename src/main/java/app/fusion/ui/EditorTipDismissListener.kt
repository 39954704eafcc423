/*
 * Closes the editor tip dialog when its view receives a single click.
 */
package app.fusion.ui

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.fusion.view.EditorTipDialog

class EditorTipDismissListener(
    private val dialog: EditorTipDialog
) : MClickListener(200) {
    override fun onSingleClick(view: View) {
        dialog.dismiss()
    }
}
