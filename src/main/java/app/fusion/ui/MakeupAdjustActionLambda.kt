package app.fusion.ui

import app.fusion.task.AdjustAction

import com.zenmerex.moxie.fusion.view.MakeupEditorSeekAdjustUnit

/**
 * Forwards an adjust action, its value and flag to the beauty face ViewModel.
 */
class MakeupAdjustActionLambda(
    val unit: MakeupEditorSeekAdjustUnit,
) : Function3<AdjustAction, Float, Boolean, Unit> {
    override fun invoke(action: AdjustAction, p2: Float, p3: Boolean) {
        unit.getBeautyFaceViewModel().applyAdjust(action, p2, p3)
    }
}
