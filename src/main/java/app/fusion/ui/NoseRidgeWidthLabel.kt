/*
 * Resolves the localized nose ridge width label through the adjust unit each time it is invoked.
 */
package app.fusion.ui

import com.zenmerex.moxie.fusion.view.MakeupEditorSeekAdjustUnit
import com.zenmerex.pep.R

internal class NoseRidgeWidthLabel(private val unit: MakeupEditorSeekAdjustUnit) : () -> String {
    override fun invoke(): String {
        return unit.getResString(R.string.editor_nose_ridge_width)
    }
}
