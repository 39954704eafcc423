package app.fusion.task

import kotlinx.coroutines.CoroutineScope

class ParamsKeyQuery(
    private val repository: ClothRepository,
    private val paramsKey: String
) : suspend CoroutineScope.() -> Any? {

    /**
     * Looks up paramsKey under the repository's cache label, decoded as taskClass; the result may
     * be null.
     */
    override suspend fun invoke(scope: CoroutineScope): Any? {
        val cache = repository.cache
        val cacheVersion = repository.taskCacheLabel
        return cache.get(
            keyName = cacheVersion,
            key = paramsKey,
            valueClass = repository.taskClass
        )
    }
}
