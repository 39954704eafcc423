/*
 * Observes the beauty face view model's nose width values as a flow and feeds each one to
 * NoseLevelCollector.
 */
package app.fusion.ui

import androidx.lifecycle.asFlow
import app.fusion.task.EditorAction
import com.zenmerex.moxie.fusion.view.PipelineProcessFragment
import f.a.Ma

internal suspend fun collectNoseLevel(fragment: PipelineProcessFragment) {
    val viewModel = PipelineProcessFragment.peekMakeupBeautyFaceViewModel(fragment)
    val data = Ma.a(viewModel.getValueData(EditorAction.ADJUST_NOSE_WIDTH).asFlow())
    // collect suspends for as long as the flow keeps emitting or until the calling coroutine is
    // cancelled.
    data.collect(NoseLevelCollector(fragment))
}
