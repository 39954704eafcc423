/*
 * Runs hair-styling tasks on top of CachedFusionTask. It creates a task from the user image and
 * the chosen style and color, then fetches that task's result by id. The result is turned into a
 * display result by HairResultDisplayJob on the IO dispatcher. It also supplies the cache key, the
 * four hair status stages, maxRetry 50, and a timeout drawn from earlier task durations.
 */
package app.fusion.task

import androidx.lifecycle.MutableLiveData
import app.api.ApiResult
import app.storage.StorageDirs
import com.tellavo.framework.ext.postOrSet
import com.tellavo.framework.util.MD5Util
import com.zenmerex.moxie.fusion.bean.ApiHairResult
import com.zenmerex.moxie.fusion.bean.HairDisplayResult
import com.zenmerex.moxie.fusion.bean.HairTaskCreateResult
import com.zenmerex.moxie.fusion.bean.HairTaskParams
import com.zenmerex.moxie.fusion.bean.HairTaskResultCache
import com.zenmerex.moxie.fusion.bean.IApiCheckResult
import com.zenmerex.moxie.fusion.bean.IApiTaskResult
import com.zenmerex.moxie.fusion.bean.ITaskResult
import com.zenmerex.moxie.fusion.bean.PageType
import com.zenmerex.moxie.fusion.bean.TaskStatus
import com.zenmerex.moxie.fusion.bean.TraceType
import com.zenmerex.moxie.fusion.bean.isNone
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HairTaskProcessor(scope: CoroutineScope) : CachedFusionTask<HairTaskParams, HairDisplayResult, HairTaskResultCache, HairTaskCreateResult, ApiHairResult, Nothing?>(
    scope,
    HairDisplayResult::class.java,
    HairTaskResultCache::class.java,
    "display_hair_res",
    "task_hair_res",
    TaskStatusConfig(
        TaskStatus.CREATE_HAIR_TASK,
        TaskStatus.CHECK_HAIR_RESULT,
        TaskStatus.IN_HAIR_QUEUE,
        TaskStatus.DOWNLOAD_HAIR
    ),
    maxRetry = 50
) {

    /**
     * The service is built on first use by calling HairServiceProvider.
     */
    private val serviceLazy = lazy(HairServiceProvider)

    override suspend fun buildTaskResult(
        guid: String,
        request: HairTaskParams,
        tier: PageType,
        apiResponse: ApiHairResult
    ): HairTaskResultCache {
        // Marked CHECK_FINISHED, this keeps the local guid, the guid from the API response, and
        // the result and mask URLs.
        return HairTaskResultCache(
            TaskStatus.CHECK_FINISHED,
            guid,
            apiResponse.guid,
            apiResponse.resultUrl,
            apiResponse.maskUrl
        )
    }

    /**
     * Negative until the first cost is recorded.
     */
    private var averageDurationMs: Long = -1L

    /**
     * Falls back to 1000 while no positive average exists; an average of 4000 gives 4000.
     */
    override fun timeoutFor(request: HairTaskParams): Long {
        val expectSeconds = averageDurationMs
        return if (expectSeconds <= 0) 1000L else expectSeconds
    }

    // Keeps a running average of the observed task durations
    override fun recordCost(request: HairTaskParams, cost: Long) {
        // The new cost is halved together with the stored value, so recent costs weigh more: 4000
        // then 2000 gives 3000, then 6000 gives 4500. A stored value of zero or less is simply
        // replaced by the cost.
        val exist = averageDurationMs
        averageDurationMs = if (exist > 0) (exist + cost) / 2 else cost
    }

    override fun cacheKey(request: HairTaskParams): String {
        return request.uniqueKey
    }

    /**
     * The file is named by the MD5 of the URL, so the same URL always maps to the same file in the
     * result cache dir.
     */
    fun cacheFileFor(url: String): File {
        return File(StorageDirs.resultCacheDir(), MD5Util.encode(url))
    }

    override suspend fun renderDisplayResult(
        guid: Nothing?,
        request: HairTaskParams,
        taskResult: HairTaskResultCache,
        earlyChecker: ProcessOptions
    ): HairDisplayResult = withContext(Dispatchers.IO) {
        HairResultDisplayJob(taskResult, this@HairTaskProcessor)()
    }

    override suspend fun toTaskResult(taskResult: HairTaskCreateResult): HairTaskResultCache {
        // A freshly created task holds just its id, with status CREATE_FINISHED and the API fields
        // null.
        return HairTaskResultCache(TaskStatus.CREATE_FINISHED, taskResult.taskId, null, null, null)
    }

    override suspend fun requestTaskInfo(guid: String): ApiResult<ApiHairResult> {
        return serviceLazy.value.getHairResult(guid)
    }


    override suspend fun requestApi(
        guid: Nothing?,
        request: HairTaskParams,
        ld: MutableLiveData<TaskCreateInfo>
    ): ApiResult<HairTaskCreateResult> {
        // A style or color marked none is sent as null, and so is a missing one.
        val styleId = if (request.style.isNone) null else request.style?.id
        val colorId = if (request.color.isNone) null else request.color?.id
        val response = serviceLazy.value.createHairTask(request.userImgGuid, styleId, colorId)
        // Publishes the new task id, with the HAIR trace type, to the caller's live data before
        // returning the response.
        ld.postOrSet(TaskCreateInfo(response.data.taskId, TraceType.HAIR))
        return response
    }
}
