/*
 * Seek-bar callback that forwards the value and user flag to the blur mode view model and ignores
 * the editor action.
 */
package app.fusion.ui

import app.fusion.task.EditorAction
import com.zenmerex.moxie.fusion.view.MakeupEditorSeekAdjustUnit

internal class MakeupSeekAdjustLambda2(private val unit: MakeupEditorSeekAdjustUnit) : kotlin.jvm.functions.Function3<EditorAction, Float, Boolean, Unit> {
    override fun invoke(action: EditorAction, value: Float, fromUser: Boolean) {
        unit.blurModeViewModel.setAmount(value, fromUser)
    }
}
