/*
 * Confirm action that launches formula loading for the active makeup params in the fragment's
 * lifecycle scope, then dismisses the tip dialog.
 */
package app.fusion.ui

import androidx.lifecycle.lifecycleScope
import com.zenmerex.moxie.fusion.view.EditorTipDialog
import com.zenmerex.moxie.fusion.view.PowderRoomFragment
import kotlinx.coroutines.launch

class MakeupConfirmAction(
    private val fragment: PowderRoomFragment,
    private val dialog: EditorTipDialog
) : () -> Unit {
    override fun invoke() {
        // With no active params nothing is launched, but the dialog is still dismissed.
        fragment.powderRoomViewModel.activeParamsLive.value?.let {
            fragment.lifecycleScope.launch { PowderRoomFormulaLoader(it, fragment)() }
        }
        dialog.dismiss()
    }
}
