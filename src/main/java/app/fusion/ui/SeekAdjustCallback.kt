/*
 * Forwards each seek adjustment (action, value, ignore flag) unchanged to the unit's view model
 * onAdjust.
 */
package app.fusion.ui

import app.fusion.task.EditorAction
import com.zenmerex.moxie.fusion.view.MakeupEditorSeekAdjustUnit

class SeekAdjustCallback(private val unit: MakeupEditorSeekAdjustUnit) :
    (EditorAction, Float, Boolean) -> Unit {
    override fun invoke(action: EditorAction, value: Float, ignore: Boolean) {
        unit.viewModel().onAdjust(action, value, ignore)
    }
}
