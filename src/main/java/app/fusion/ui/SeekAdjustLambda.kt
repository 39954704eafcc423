/*
 * Forwards each seek change to the unit's beauty face view model: the action, the value, and
 * whether the user made it.
 */
package app.fusion.ui

import app.fusion.task.EditorAction
import com.zenmerex.moxie.fusion.view.MakeupEditorSeekAdjustUnit

class SeekAdjustLambda(private val unit: MakeupEditorSeekAdjustUnit) : Function3<EditorAction, Float, Boolean, Unit> {
    override fun invoke(action: EditorAction, value: Float, fromUser: Boolean) {
        unit.beautyFaceViewModel.updateValue(action, value, fromUser)
    }
}
