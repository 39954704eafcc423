package app.fusion.ui

import app.fusion.task.EditorAction
import com.zenmerex.moxie.fusion.view.MakeupEditorSeekAdjustUnit

/**
 * Forwards an adjust action, its value and flag to the beauty-face ViewModel.
 */
class MakeupSeekAdjustAction2(private val unit: MakeupEditorSeekAdjustUnit) : (EditorAction, Float, Boolean) -> Unit {
    override fun invoke(p1: EditorAction, p2: Float, p3: Boolean) {
        unit.getBeautyFaceViewModel().adjust(p1, p2, p3)
    }
}
