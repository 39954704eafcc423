/*
 * Forwards each seek adjustment, with its action, value and whether the user made it, to the
 * unit's beauty face view model.
 */
package app.fusion.ui

import app.fusion.task.EditorAction
import com.zenmerex.moxie.fusion.view.MakeupEditorSeekAdjustUnit

class MakeupSeekAdjustAction2(private val unit: MakeupEditorSeekAdjustUnit) : (EditorAction, Float, Boolean) -> Unit {
    override fun invoke(action: EditorAction, value: Float, fromUser: Boolean) {
        unit.getBeautyFaceViewModel().adjust(action, value, fromUser)
    }
}
