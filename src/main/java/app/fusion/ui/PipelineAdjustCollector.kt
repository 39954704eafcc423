/*
 * Turns the thin-face adjust action LiveData into a Flow, passes it through Ma.a and collects it
 * with ThinFaceCollector, suspending while collection runs.
 */
package app.fusion.ui

import androidx.lifecycle.asFlow
import app.fusion.task.EditorAction
import com.zenmerex.moxie.fusion.view.PipelineProcessFragment
import f.a.Ma

class PipelineAdjustCollector(private val fragment: PipelineProcessFragment) {

    suspend operator fun invoke() {
        Ma.a(
            fragment.peekMakeupBeautyFaceViewModel().getActionLiveData(EditorAction.ADJUST_THIN_FACE)
                .asFlow()
        )
            .collect(ThinFaceCollector(fragment))
    }
}
