/*
 * No-argument action that dismisses the given editor tip dialog.
 */
package app.fusion.ui

import com.zenmerex.moxie.fusion.view.EditorTipDialog

internal class TipDismissAction(private val dialog: EditorTipDialog) : Function0<Unit> {

    override fun invoke() {
        dialog.dismiss()
    }
}
