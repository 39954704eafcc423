/*
 * Tip dialog click handler that runs the dialog's negative action if one is set. It passes 200 to
 * MClickListener.
 */
package app.fusion.ui

import android.view.View
import com.tellavo.framework.ext.MClickListener

class EditorTipClickListener(private val dialog: com.zenmerex.moxie.fusion.view.EditorTipDialog) : MClickListener(200) {
    override fun onSingleClick(v: View) {
        dialog.negativeAction?.invoke()
    }
}
