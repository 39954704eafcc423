/*
 * Tip-dialog action that calls saveMakeupImage with null on the powder room fragment, then
 * dismisses the dialog.
 */
package app.fusion.ui

import com.zenmerex.moxie.fusion.view.EditorTipDialog
import com.zenmerex.moxie.fusion.view.PowderRoomFragment

class ClearFormulaAction(
    private val fragment: PowderRoomFragment,
    private val dialog: EditorTipDialog
) : () -> Unit {
    override fun invoke() {
        fragment.saveMakeupImage(null)
        dialog.dismiss()
    }
}
