/*
 * Seek-bar callback that passes the editor action, value and user flag unchanged to the beauty
 * face view model's adjust.
 */
package app.fusion.ui

import app.fusion.task.EditorAction
import com.zenmerex.moxie.fusion.view.MakeupEditorSeekAdjustUnit

internal class MakeupSeekChangeLambda(private val unit: MakeupEditorSeekAdjustUnit) : kotlin.jvm.functions.Function3<EditorAction, Float, Boolean, Unit> {
    override fun invoke(action: EditorAction, value: Float, fromUser: Boolean) {
        unit.getBeautyFaceViewModel().adjust(action, value, fromUser)
    }
}
