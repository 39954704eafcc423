package app.fusion.ui

import app.fusion.task.EditorAction

import com.zenmerex.moxie.fusion.view.MakeupEditorSeekAdjustUnit

/**
 * Forwards an editor action, its value and the fromUser flag to applyAdjust on the unit's beauty
 * face view model.
 */
class MakeupAdjustActionLambda(
    val unit: MakeupEditorSeekAdjustUnit,
) : Function3<EditorAction, Float, Boolean, Unit> {
    override fun invoke(action: EditorAction, value: Float, fromUser: Boolean) {
        unit.getBeautyFaceViewModel().applyAdjust(action, value, fromUser)
    }
}
