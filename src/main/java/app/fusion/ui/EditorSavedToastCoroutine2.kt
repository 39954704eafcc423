/*
 * Shows the editor saved toast and then calls requestShare(true) on the powder room fragment, in
 * that order.
 */
package app.fusion.ui

import com.tellavo.framework.util.Toaster
import com.zenmerex.moxie.fusion.view.PowderRoomFragment
import com.zenmerex.pep.R

internal class EditorSavedToastCoroutine2(
    private val fragment: PowderRoomFragment
) {
    suspend fun run() {
        Toaster.show(R.string.editor_saved_toast)
        fragment.requestShare(true)
    }
}
