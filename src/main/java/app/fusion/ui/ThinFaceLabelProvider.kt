/*
 * Supplies the thin-face adjustment label, read from the unit's string resources each time it is
 * invoked.
 */
package app.fusion.ui

import com.zenmerex.moxie.fusion.view.MakeupEditorSeekAdjustUnit
import com.zenmerex.pep.R

class ThinFaceLabelProvider(
    private val subject: MakeupEditorSeekAdjustUnit
) : () -> String {
    override fun invoke() = subject.getResString(R.string.editor_adjust_thin_face)
}
