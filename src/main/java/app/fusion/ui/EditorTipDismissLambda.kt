/*
 * Wraps dismissal of the given tip dialog as a no-argument callback.
 */
package app.fusion.ui

import com.zenmerex.moxie.fusion.view.EditorTipDialog

class EditorTipDismissLambda(private val dialog: EditorTipDialog) : () -> Unit {
    override fun invoke(): Unit {
        dialog.dismiss()
    }

}
