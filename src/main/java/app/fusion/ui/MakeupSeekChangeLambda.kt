package app.fusion.ui

import app.fusion.task.AdjustAction
import com.zenmerex.moxie.fusion.view.MakeupEditorSeekAdjustUnit

/**
 * Passes the action, value and user flag unchanged to the beauty face model.
 */
internal class MakeupSeekChangeLambda(private val unit: MakeupEditorSeekAdjustUnit) : kotlin.jvm.functions.Function3<AdjustAction, Float, Boolean, Unit> {
    override fun invoke(action: AdjustAction, value: Float, fromUser: Boolean) {
        unit.getBeautyFaceViewModel().adjust(action, value, fromUser)
    }
}
