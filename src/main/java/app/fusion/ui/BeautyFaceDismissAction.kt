/*
 * Acts as the tip's confirm callback: it tells the panel's view model the tip was confirmed first,
 * then dismisses the dialog.
 */
package app.fusion.ui

import com.zenmerex.moxie.fusion.view.BeautyFacePanel
import com.zenmerex.moxie.fusion.view.EditorTipDialog

internal class BeautyFaceDismissAction(private val panel: BeautyFacePanel, private val dialog: EditorTipDialog) : () -> Unit {
    override fun invoke() {
        BeautyFacePanel.viewModelOf(panel).onTipConfirmed()
        dialog.dismiss()
    }
}
