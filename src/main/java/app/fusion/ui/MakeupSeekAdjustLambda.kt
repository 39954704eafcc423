package app.fusion.ui

import app.fusion.task.AdjustAction
import com.zenmerex.moxie.fusion.view.MakeupEditorSeekAdjustUnit

class MakeupSeekAdjustLambda(val unit: MakeupEditorSeekAdjustUnit) : Function3<AdjustAction, Float, Boolean, Unit> {
    override fun invoke(action: AdjustAction, value: Float, flag: Boolean) {
        // Forwards each seek change unchanged; the flag's meaning belongs to produceBeautyAdjust.
        unit.getAdjustHandler().produceBeautyAdjust(action, value, flag)
    }
}
