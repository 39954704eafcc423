/*
 * Turns the fragment's nasolabial-folds adjust LiveData into a flow, passes it through Ma.a and
 * collects it with a NasolabialFoldCollector; invoke suspends while collection runs.
 */
package app.fusion.ui

import androidx.lifecycle.asFlow
import app.fusion.task.EditorAction
import com.zenmerex.moxie.fusion.view.PipelineProcessFragment
import f.a.Ma

class PipelineNasolabialFlowCoroutine(val fragment: PipelineProcessFragment) {
    suspend fun invoke() {
        Ma.a(PipelineProcessFragment.followMakeupPeekLabialColumnLiveData(fragment).getAdjustLiveData(EditorAction.ADJUST_REMOVE_NASOLABIAL_FOLDS).asFlow()).collect(NasolabialFoldCollector(fragment))
    }
}
