/*
 * Coroutine block that finds the pipeline child fragment by its tag and asks it to observe its
 * view models.
 */
package app.fusion.ui

import com.zenmerex.moxie.fusion.view.PipelineProcessFragment

import kotlinx.coroutines.CoroutineScope

class ShowPipelineTask(
    private val fragment: com.zenmerex.moxie.fusion.view.PowderRoomFragment,
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The safe cast turns a missing fragment, or one of another type, into null, so the next
        // call is then skipped.
        val pipeline: PipelineProcessFragment? = fragment.childFragmentManager.findFragmentByTag("pipeline_process") as? PipelineProcessFragment
        pipeline?.observeViewModels()
    }
}
