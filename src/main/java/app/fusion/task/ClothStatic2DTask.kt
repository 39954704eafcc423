/*
 * Runs a 2D cloth fusion task on top of CachedFusionTask: it creates a makeup task on the server
 * for a role and clip, fetches the dress result by task id, and turns server replies into cache
 * entries keyed by the parameters. requestApi forwards to createTask, which publishes the new task
 * id to the caller's LiveData before it returns. toTaskResult builds a CREATE_FINISHED entry
 * holding only the task id, and buildTaskResult builds a CHECK_FINISHED entry carrying the result
 * URL, guid and masks. timeoutFor and recordCost share one mutable field holding a running average
 * of durations.
 */
package app.fusion.task

import androidx.lifecycle.MutableLiveData
import app.core.ClipAnalytics
import app.config.AppConfig
import app.config.RemoteConfigKey
import com.tellavo.framework.ext.postOrSet
import com.tellavo.framework.util.MD5Util
import com.zenmerex.moxie.fusion.bean.ClothTaskParams
import com.zenmerex.moxie.fusion.bean.DisplayClothResult2D
import com.zenmerex.moxie.fusion.bean.DressFusionTaskResult
import com.zenmerex.moxie.fusion.bean.IApiCheckResult
import com.zenmerex.moxie.fusion.bean.MakeupTaskCreateResult
import com.zenmerex.moxie.fusion.bean.PageType
import com.zenmerex.moxie.fusion.bean.TaskClothResultStatic2DCache
import com.zenmerex.moxie.fusion.bean.TaskStatus
import com.zenmerex.moxie.fusion.bean.TraceType
import app.device.AppStorage
import app.device.DeviceIds
import app.api.ApiResult
import coroutine.CoroutineHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import app.storage.StorageDirs
import java.io.File

/**
 * Passes the display and task cache names, the four cloth task statuses and a retry cap of 50 to
 * the base class.
 */
class ClothStatic2DTask(scope: CoroutineScope) :
    CachedFusionTask<ClothTaskParams, DisplayClothResult2D, TaskClothResultStatic2DCache, MakeupTaskCreateResult, DressFusionTaskResult, Void?>(
        scope,
        DisplayClothResult2D::class.java,
        TaskClothResultStatic2DCache::class.java,
        "display_static_res_2d",
        "task_static_res_2d",
        TaskStatusConfig(
            TaskStatus.CREATE_CLOTH_TASK,
            TaskStatus.CHECK_CLOTH_RESULT,
            TaskStatus.IN_CLOTH_QUEUE,
            TaskStatus.DOWNLOAD_CLOTH
        ),
        maxRetry = 50
    ) {

    /**
     * CacheRepositoryFactory builds the repository on first use; it is then reused for task
     * creation and result queries.
     */
    private val lazyRepo = lazy(CacheRepositoryFactory)

    /**
     * Running average of task durations in milliseconds; -1 means none has been recorded yet.
     */
    private var avgDurationMs = -1L

    /**
     * The LiveData passed as isVisible is the one createTask posts the new task id to.
     */
    override suspend fun requestApi(
        preCheckResult: Void?,
        param: ClothTaskParams,
        isVisible: MutableLiveData<TaskCreateInfo>
    ) = createTask(preCheckResult, param, isVisible)

    // Falls back to one second until a duration has been recorded.
    override fun timeoutFor(param: ClothTaskParams): Long = avgDurationMs.takeIf { it > 0 } ?: 1000L

    /**
     * The first record takes the duration as is; later ones halve the sum of the old average and
     * the new value, so an average of 4000 followed by a 2000 ms run becomes 3000. A stored value
     * of 0 or less makes timeoutFor fall back to 1000.
     */
    override fun recordCost(param: ClothTaskParams, duration: Long) {
        avgDurationMs = if (avgDurationMs > 0) {
            (avgDurationMs + duration) / 2
        } else {
            duration
        }
    }

    /**
     * statisticData is blanked before uniqueKey is taken, so the key does not vary with the
     * statistics attached to a request.
     */
    override fun cacheKey(param: ClothTaskParams): String {
        return param.copy(statisticData = emptyMap()).uniqueKey
    }

    override suspend fun buildTaskResult(
        taskId: String,
        param: ClothTaskParams,
        pageType: PageType,
        finishedResult: DressFusionTaskResult
    ): TaskClothResultStatic2DCache {
        // The cloth-make analytics event is logged only when the params carry a clip.
        param.clip?.let { ClipAnalytics.logClothMake(param.statisticData, it, param.roleInfo) }
        return TaskClothResultStatic2DCache(
            TaskStatus.CHECK_FINISHED,
            taskId,
            finishedResult.resultUrl,
            finishedResult.guid,
            finishedResult.maskUrl,
            finishedResult.oriMaskUrl,
            finishedResult.bgMaskUrl
        )
    }

    /**
     * Right after creation only the task id is known, so the URL, guid and mask fields stay null.
     */
    override suspend fun toTaskResult(taskInfo: MakeupTaskCreateResult): TaskClothResultStatic2DCache {
        return TaskClothResultStatic2DCache(
            TaskStatus.CREATE_FINISHED,
            taskInfo.taskId,
            null,
            null,
            null,
            null,
            null
        )
    }

    override suspend fun renderDisplayResult(
        preCheckResult: Void?,
        param: ClothTaskParams,
        cachedTaskResult: TaskClothResultStatic2DCache,
        ec: ProcessOptions
    ): DisplayClothResult2D {
        // ClothResult2DBuilder runs on the IO dispatcher and receives this task, the cached result
        // and the params.
        return CoroutineHelper.withContext(Dispatchers.IO) { ClothResult2DBuilder(this@ClothStatic2DTask, cachedTaskResult, param).build(this) }
    }

    override suspend fun requestTaskInfo(taskId: String): ApiResult<DressFusionTaskResult> {
        return lazyRepo.value.getDressResult(taskId)
    }

    private suspend fun createTask(
        v: Void?,
        param: ClothTaskParams,
        taskId: MutableLiveData<TaskCreateInfo>
    ): ApiResult<MakeupTaskCreateResult> {
        val role = param.roleInfo
        val clip = param.clip
        val roleId = role.guid
        // A missing clip or clip target aborts creation with IllegalArgumentException before any
        // request is sent.
        val clsId = clip?.target?.guid ?: throw IllegalArgumentException("invalid clip")
        val clip2Id = clip.clipId
        val deviceId = DeviceIds.getUserId(AppStorage.getApplication())
        // target was already checked for null when clsId was read.
        val category = clip.target!!.logMap
        // The remote-config experimental value is sent along with the task request.
        val dressExperimental = AppConfig.getValue(RemoteConfigKey.FUSION_EXPERIMENTAL)
        val result = lazyRepo.value.createMakeupTask(
            role.id,
            roleId,
            clsId,
            deviceId,
            category,
            clip2Id,
            dressExperimental
        )
        val data = result.data
        // The new task id, tagged CLOTH_2D, is published through the caller-supplied LiveData
        // before the result is returned.
        taskId.postOrSet(TaskCreateInfo(data.taskId, TraceType.CLOTH_2D))
        return result
    }

    /**
     * One file per key in the cache directory, named from the display prefix and the MD5 of the
     * key.
     */
    fun getStaticFile(key: String) =
        File(StorageDirs.cacheDir(), "display_static_res_2d_${MD5Util.encode(key)}")
}
