package app.fusion.ui

import app.fusion.task.AdjustAction
import com.zenmerex.moxie.fusion.view.MakeupEditorSeekAdjustUnit

/**
 * Forwards seek adjustments to the filters ViewModel; the action argument is ignored.
 */
class MakeupSeekAdjustHandler2(private val unit: MakeupEditorSeekAdjustUnit) : (AdjustAction, Float, Boolean) -> Unit {
    override fun invoke(action: AdjustAction, value: Float, flag: Boolean) {
        unit.filtersViewModel.adjust(value, flag)
    }
}
