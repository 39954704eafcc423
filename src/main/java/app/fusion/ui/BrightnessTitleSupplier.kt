/*
 * Lazily yields the brightness module title, read through the unit's getResString each time it is
 * invoked.
 */
package app.fusion.ui

import com.zenmerex.moxie.fusion.view.MakeupEditorSeekAdjustUnit
import com.zenmerex.pep.R

class BrightnessTitleSupplier(private val unit: MakeupEditorSeekAdjustUnit) : () -> String {
    override fun invoke() = unit.getResString(R.string.editor_brightness_module)
}
