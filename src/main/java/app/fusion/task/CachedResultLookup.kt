/*
 * Reads one task's cached display result for a parameter key and returns it only when isValid()
 * holds.
 */
package app.fusion.task

import com.zenmerex.moxie.fusion.bean.IDisplayResult

private class CachedResultLookup(task: CachedFusionTask2<*, *, *>, key: String) {
    private val cachedTask = task
    private val paramsKey = key
    suspend operator fun invoke(): IDisplayResult? {
        val candidate = CachedFusionTask2.cacheOf(cachedTask).getCached<IDisplayResult, Any?>(
            CachedFusionTask2.labelOf(cachedTask), paramsKey, CachedFusionTask2.drClassOf(
                cachedTask
            )
        ) as IDisplayResult?
        // 缓存无效时移除并返回 null
        return if (candidate != null && candidate.isValid()) {
            candidate
        } else {
            // A missing entry and an invalid entry both lead here, so the key is evicted and later
            // lookups do not see a stale result.
            CachedFusionTask2.cacheOf(cachedTask).removeCache(CachedFusionTask2.labelOf(cachedTask), paramsKey)
            null
        }
    }
}
