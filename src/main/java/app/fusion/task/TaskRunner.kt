/*
 * Suspend function object that ignores its coroutine scope and returns the task's cached display
 * result for the stored params, possibly null.
 */
package app.fusion.task

import com.zenmerex.moxie.fusion.bean.FusionTaskParams
import com.zenmerex.moxie.fusion.bean.IDisplayResult
import kotlinx.coroutines.CoroutineScope

class TaskRunner<P : FusionTaskParams, DR : IDisplayResult>(
    val receiver: CachedFusionTask<P, DR, *, *, *, *>,
    val params: P
) : suspend (CoroutineScope) -> DR? {
    override suspend fun invoke(scope: CoroutineScope): DR? {
        return receiver.getCached(params)
    }
}
