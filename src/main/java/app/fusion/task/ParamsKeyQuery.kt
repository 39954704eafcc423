/*
 * Looks up a cached task result by params key. The lookup is scoped by the repository's cache
 * label and typed by its task class, and it returns whatever nullable value getValue yields.
 */
package app.fusion.task

import com.zenmerex.moxie.fusion.bean.ITaskResult
import kotlinx.coroutines.CoroutineScope

class ParamsKeyQuery<TR : ITaskResult>(
    private val repository: CachedFusionTask<*, *, TR, *, *, *>,
    private val paramsKey: String
) : suspend CoroutineScope.() -> TR? {

    override suspend fun invoke(scope: CoroutineScope): TR? {
        val cache = repository.cache
        val cacheVersion = repository.taskCacheLabel
        return cache.getValue(
            cacheVersion,
            paramsKey,
            repository.taskClass
        )
    }
}
