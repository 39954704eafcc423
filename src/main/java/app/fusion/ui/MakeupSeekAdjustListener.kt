package app.fusion.ui

import app.fusion.task.AdjustAction
import com.zenmerex.moxie.fusion.view.MakeupEditorSeekAdjustUnit

class MakeupSeekAdjustListener(
    private val unit: MakeupEditorSeekAdjustUnit
) : (AdjustAction, Float, Boolean) -> Unit {
    /**
     * Forwards each seek change unchanged to the beauty face view model.
     */
    override fun invoke(
        action: AdjustAction,
        amount: Float,
        totalPulledUp: Boolean
    ) {
        unit.beautyFaceViewModel.applyAdjust(action, amount, totalPulledUp)
    }
}
