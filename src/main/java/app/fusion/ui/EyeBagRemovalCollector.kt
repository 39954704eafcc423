/*
 * Collects the eye-bag removal adjustment from the makeup view model as a flow, passed through
 * Ma.a, and feeds each value to EyeAreaLevelCollector while it suspends.
 */
package app.fusion.ui

import androidx.lifecycle.asFlow
import app.fusion.task.EditorAction
import com.zenmerex.moxie.fusion.view.PipelineProcessFragment
import f.a.Ma

suspend fun collectEyeBagRemoval(fragment: PipelineProcessFragment) {
    Ma.a(fragment.makeupBeautyFaceViewModel.liveDataOf(EditorAction.ADJUST_REMOVE_EYE_BAG).asFlow()).collect(EyeAreaLevelCollector(fragment))
}
