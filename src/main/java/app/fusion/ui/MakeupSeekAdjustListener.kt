/*
 * Forwards each seek adjustment unchanged, with its action, amount and pulled-up flag, to the
 * beauty face view model's applyAdjust.
 */
package app.fusion.ui

import app.fusion.task.EditorAction
import com.zenmerex.moxie.fusion.view.MakeupEditorSeekAdjustUnit

class MakeupSeekAdjustListener(
    private val unit: MakeupEditorSeekAdjustUnit
) : (EditorAction, Float, Boolean) -> Unit {
    override fun invoke(
        action: EditorAction,
        amount: Float,
        totalPulledUp: Boolean
    ) {
        unit.beautyFaceViewModel.applyAdjust(action, amount, totalPulledUp)
    }
}
