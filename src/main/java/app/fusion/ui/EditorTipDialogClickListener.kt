/*
 * On a single click, runs the dialog's positive action if one is set and otherwise dismisses the
 * dialog.
 */
package app.fusion.ui

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.fusion.view.EditorTipDialog

class EditorTipDialogClickListener(
    private val sub: EditorTipDialog
) : MClickListener(200) {
    override fun onSingleClick(view: View) {
        // invoke returns Unit, which is non-null, so dismiss runs only when positiveAction is
        // null.
        sub
            .positiveAction
            ?.invoke()
            ?: sub.dismiss()
    }
}
