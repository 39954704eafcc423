/*
 * Returns the liquify module title, resolved through the unit each time it is invoked.
 */
package app.fusion.ui

import com.zenmerex.moxie.fusion.view.MakeupEditorSeekAdjustUnit
import com.zenmerex.pep.R

class LiquifyTitleProvider(private val unit: MakeupEditorSeekAdjustUnit) : () -> String {
    override fun invoke() = unit.getResString(R.string.editor_liquify_module)
}
