/*
 * Shows the saved toast, then asks the 3D fitting fragment to share, passing true.
 */
package app.fusion.ui

import com.tellavo.framework.util.Toaster
import com.zenmerex.moxie.fusion.view.FittingRoom3DFragment
import com.zenmerex.pep.R

class SavedToastCoroutine(
    private val fragment: FittingRoom3DFragment
) {
    suspend fun run(): Unit {
        Toaster.show(R.string.editor_saved_toast)
        fragment.requestShare(true)
    }

}
