package app.fusion.ui

import app.fusion.task.AdjustAction
import com.zenmerex.moxie.fusion.view.MakeupEditorSeekAdjustUnit

class MakeupAdjustHandler(private val unit: MakeupEditorSeekAdjustUnit) : Function3<AdjustAction, Float, Boolean, Unit> {
    override fun invoke(
        action: AdjustAction,
        value: Float,
        isFinish: Boolean,
    ) {
        // Forwards every seek change; isFinish tells the view model whether the drag has ended.
        unit.getBeautyFaceViewModel().adjust(action, value, isFinish)
    }
}
