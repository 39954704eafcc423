/*
 * Shows the saved toast, then calls requestShare(true) on the fitting room fragment.
 */
package app.fusion.ui

import com.tellavo.framework.util.Toaster
import com.zenmerex.moxie.fusion.view.FittingRoom2DFragment
import com.zenmerex.pep.R

class EditorSavedToastCoroutine(private val fragment: FittingRoom2DFragment) {
    suspend fun run() {
        Toaster.show(R.string.editor_saved_toast)
        fragment.requestShare(true)
    }
}
