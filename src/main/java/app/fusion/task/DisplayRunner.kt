/*
 * Suspend function object that ignores its coroutine scope and returns the executor's display
 * result for the stored params, or null.
 */
package app.fusion.task

import com.zenmerex.moxie.fusion.bean.MakeupDisplayResult
import com.zenmerex.moxie.fusion.bean.MakeupTaskParams
import kotlinx.coroutines.CoroutineScope

class DisplayRunner(
    val receiver: MakeupTaskExecutor,
    val params: MakeupTaskParams
) : suspend (CoroutineScope) -> MakeupDisplayResult? {
    override suspend fun invoke(scope: CoroutineScope): MakeupDisplayResult? {
        return receiver.loadDisplayResult(params)
    }
}
