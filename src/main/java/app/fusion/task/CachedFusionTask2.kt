/*
 * Runs a synthesis step behind a key-value cache. execute looks up the display result by the
 * params' unique key under displayCacheLabel and returns it when it is found. Otherwise it posts a
 * download status and a time estimate, builds the result on the IO dispatcher through
 * makeActionResult, records how long that took, stores the result under a size limit and posts
 * completion. Until any instance finishes its first build, the limit is cacheLimit; after that,
 * the shared warmed flag switches every instance to warmCacheLimit.
 */
package app.fusion.task

import androidx.lifecycle.MutableLiveData
import app.cache.store.KvCacheRepository
import com.tellavo.framework.ext.postOrSet
import com.zenmerex.moxie.fusion.bean.ClothTaskParams
import com.zenmerex.moxie.fusion.bean.DisplayClothResult2D
import com.zenmerex.moxie.fusion.bean.FusionTaskParams
import com.zenmerex.moxie.fusion.bean.IDisplayResult
import com.zenmerex.moxie.fusion.bean.PageType
import com.zenmerex.moxie.fusion.bean.TaskStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.roundToInt

/**
 * Fusion 合成任务
 */
abstract class CachedFusionTask2<P : FusionTaskParams, DR : IDisplayResult, Input>(
    scope: CoroutineScope,
    private val drClass: Class<DR>,
    private val displayCacheLabel: String,
    protected val taskStatusConfig: LocalTaskStatusConfig,
    private val cacheLimit: Int,
    private val warmCacheLimit: Int
) {

    private val cache: KvCacheRepository by lazy { KvCacheRepository() }

    /**
     * 合成任务的平均时长，刚开始预测时默认8s
     */
    private var averageDuration: Long = -1L

    suspend fun execute(
        input: Input,
        params: P,
        pageType: PageType,
        taskStatus: MutableLiveData<TaskStatus>,
        estimatedTime: MutableLiveData<Int>
    ): DR {
        // The cast throws ClassCastException when params is not ClothTaskParams; uniqueKey is the
        // key for every read, write and removal below.
        params as ClothTaskParams
        val key = params.uniqueKey

        val result = withContext(Dispatchers.IO) {
            getCache().getValue(displayCacheLabel, key, drClass)
        }

        val isTaskCached = result != null
        if (isTaskCached) {
            // A cache hit returns before any status or estimate is posted, so observers see no
            // download state for it.
            return result!!
        }
        // 显示任务状态->下载中
        taskStatus.postOrSet(taskStatusConfig.downloadTS)

        // Estimate in whole seconds: 8000 ms until a duration is recorded, then the running
        // average; e.g. an averageDuration of 5400 gives 5.4, posted as 5.
        val duration = (if (averageDuration <= 0) 8000L else averageDuration) / 1000f
        estimatedTime.postOrSet(duration.roundToInt())

        val start = System.currentTimeMillis()

        val actionTaskResult = withContext(Dispatchers.IO) {
            makeActionResult(params, input, pageType)
        }

        val cost = System.currentTimeMillis() - start

        recordDuration(params, cost)

        val limit = if (warmed) warmCacheLimit else cacheLimit

        // Each entry that putAndTrim returns has deleteCache called on it.
        getCache().putAndTrim(displayCacheLabel, key, actionTaskResult, drClass, limit)
            ?.forEach {
                it.deleteCache()
            }

        if (!warmed) warmed = true

        // 显示任务状态->下载完成
        taskStatus.postOrSet(TaskStatus.DOWNLOAD_FINISHED)

        return actionTaskResult
    }

    /**
     * 判断是否已经缓存过此任务
     */
    fun hasValidCache(params: P): Boolean {
        params as ClothTaskParams
        val key = params.uniqueKey

        // Unlike execute, this lookup runs on the calling thread.
        val result = getCache().getValue(displayCacheLabel, key, drClass)

        // A missing entry and one whose isValid returns false both count as not cached, and the
        // key is then removed.
        val isTaskCached = result?.isValid() ?: false
        if (!isTaskCached) getCache().remove(displayCacheLabel, key)

        return isTaskCached
    }

    /**
     * Builds the display result from [input] for [params]; its result is cached under the params' key.
     */
    abstract suspend fun makeActionResult(params: P, initParams: Input, pageType: PageType): DR

    open fun recordDuration(params: P, time: Long) {
        // The first time is stored as it is; after that each time is averaged with the previous
        // value, so recent runs weigh more: 6000 then 4000 gives 5000, and a further 2000 gives
        // 3500.
        averageDuration = if (averageDuration > 0) (averageDuration + time) / 2 else time
    }

    companion object {
        // 所有任务共享：首个任务完成后改用 warmCacheLimit
        private var warmed = false
    }

    @JvmName("cacheRepository")
    private fun getCache(): KvCacheRepository = cache
}
