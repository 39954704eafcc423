/*
 * Passes each editor action, float value and flag straight to the unit's adjust handler to produce
 * a beauty adjustment.
 */
package app.fusion.ui

import app.fusion.task.EditorAction
import com.zenmerex.moxie.fusion.view.MakeupEditorSeekAdjustUnit

class MakeupSeekAdjustLambda(val unit: MakeupEditorSeekAdjustUnit) : Function3<EditorAction, Float, Boolean, Unit> {
    override fun invoke(action: EditorAction, value: Float, flag: Boolean) {
        unit.getAdjustHandler().produceBeautyAdjust(action, value, flag)
    }
}
