/*
 * Marks the shared editor state as saved on every call, but shows the saved toast only when the
 * tag is "save".
 */
package app.fusion.ui

import com.tellavo.framework.util.Toaster
import com.zenmerex.moxie.fusion.view.FittingRoom3DFragment
import com.zenmerex.pep.R

internal class FittingRoom3DSavedNotifier(private val fragment: FittingRoom3DFragment,
                                          private val tag: String) : () -> Unit {
    override fun invoke() {
        fragment.editorShareViewModel.setSaved(true)
        if ("save" == tag) Toaster.show(R.string.editor_saved_toast)
    }
}
