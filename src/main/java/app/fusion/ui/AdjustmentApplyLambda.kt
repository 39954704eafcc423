/*
 * Forwards an editor adjustment, its progress and the duplicate flag to the beauty-face view
 * model, which is fetched from the held seek-adjust unit on every call.
 */
package app.fusion.ui

import app.fusion.task.EditorAction
import com.zenmerex.moxie.fusion.view.MakeupEditorSeekAdjustUnit

class AdjustmentApplyLambda(
    private val subject: MakeupEditorSeekAdjustUnit
) : (EditorAction, Float, Boolean) -> Unit {
    override fun invoke(
        action: EditorAction,
        progress: Float,
        duplicate: Boolean
    ) {
        subject.getBeautyFaceViewModel().applyAction(action, progress, duplicate)
    }
}
