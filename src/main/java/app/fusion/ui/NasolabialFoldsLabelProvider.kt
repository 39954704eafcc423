/*
 * Supplies the nasolabial folds label by resolving its string resource through the adjust unit's
 * getResString.
 */
package app.fusion.ui

import com.zenmerex.moxie.fusion.view.MakeupEditorSeekAdjustUnit
import com.zenmerex.pep.R

internal class NasolabialFoldsLabelProvider(
    private val unit: MakeupEditorSeekAdjustUnit
) : () -> String {
    override fun invoke(): String {
        return unit.getResString(R.string.editor_nasolabial_folds)
    }
}
