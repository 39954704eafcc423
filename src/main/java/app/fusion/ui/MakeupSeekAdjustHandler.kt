/*
 * Forwards each seek adjustment unchanged to the beauty faces view model's applyAdjust. This
 * covers the action, the progress and whether the user caused the change.
 */
package app.fusion.ui

import app.fusion.task.EditorAction
import com.zenmerex.moxie.fusion.view.MakeupEditorSeekAdjustUnit

/**
 * 调节变化时转交给 applyAdjust
 */
class MakeupSeekAdjustHandler(
    private val unit: MakeupEditorSeekAdjustUnit,
) : (EditorAction, Float, Boolean) -> Unit {

    override fun invoke(action: EditorAction, progress: Float, fromUser: Boolean) {
        unit.beautyFacesViewModel.applyAdjust(action, progress, fromUser)
    }
}
