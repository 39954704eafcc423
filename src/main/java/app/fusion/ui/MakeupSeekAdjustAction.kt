/*
 * Forwards an editor action, its value and whether the user made the change to the unit's
 * beauty-face view model.
 */
package app.fusion.ui

import app.fusion.task.EditorAction
import com.zenmerex.moxie.fusion.view.MakeupEditorSeekAdjustUnit

class MakeupSeekAdjustAction(private val unit: MakeupEditorSeekAdjustUnit)
    : (EditorAction, Float, Boolean) -> Unit {
    override fun invoke(action: EditorAction, value: Float, fromUser: Boolean) {
        unit.getBeautyFaceViewModel().applyAction(action, value, fromUser)
    }
}
