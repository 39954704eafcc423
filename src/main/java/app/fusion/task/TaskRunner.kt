package app.fusion.task

import com.zenmerex.moxie.fusion.bean.FusionTaskParams
import com.zenmerex.moxie.fusion.bean.IDisplayResult
import kotlinx.coroutines.CoroutineScope

/**
 * Suspend function object that defers loadDisplayResult until launched; the scope argument is
 * ignored.
 */
class TaskRunner(
    val receiver: CachedFusionTask,
    val params: FusionTaskParams
) : suspend (CoroutineScope) -> IDisplayResult? {
    override suspend fun invoke(scope: CoroutineScope): IDisplayResult? {
        return receiver.loadDisplayResult(params)
    }
}
