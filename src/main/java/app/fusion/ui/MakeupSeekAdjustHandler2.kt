/*
 * Seek-adjust callback that ignores the action and passes the value and flag straight to the
 * unit's filtersViewModel.adjust.
 */
package app.fusion.ui

import app.fusion.task.EditorAction
import com.zenmerex.moxie.fusion.view.MakeupEditorSeekAdjustUnit

class MakeupSeekAdjustHandler2(private val unit: MakeupEditorSeekAdjustUnit) : (EditorAction, Float, Boolean) -> Unit {
    override fun invoke(action: EditorAction, value: Float, flag: Boolean) {
        unit.filtersViewModel.adjust(value, flag)
    }
}
