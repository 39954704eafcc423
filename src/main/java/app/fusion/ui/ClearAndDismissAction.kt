/*
 * No-argument action that clears the makeup on a powder room fragment and then dismisses a tip
 * dialog, in that order.
 */
package app.fusion.ui

import com.zenmerex.moxie.fusion.view.EditorTipDialog
import com.zenmerex.moxie.fusion.view.PowderRoomFragment

internal class ClearAndDismissAction(
        private val fragment: PowderRoomFragment,
        private val dialog: EditorTipDialog) : Function0<Unit> {

    override fun invoke() {
        PowderRoomFragment.clearMakeup(fragment)
        dialog.dismiss()
    }
}
