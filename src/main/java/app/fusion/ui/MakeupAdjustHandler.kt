/*
 * Forwards a seek adjustment, its value and whether the drag finished to the unit's beauty-face
 * view model.
 */
package app.fusion.ui

import app.fusion.task.EditorAction
import com.zenmerex.moxie.fusion.view.MakeupEditorSeekAdjustUnit

class MakeupAdjustHandler(private val unit: MakeupEditorSeekAdjustUnit) : Function3<EditorAction, Float, Boolean, Unit> {
    override fun invoke(
        action: EditorAction,
        value: Float,
        isFinish: Boolean,
    ) {
        unit.getBeautyFaceViewModel().adjust(action, value, isFinish)
    }
}
