/*
 * Creates server-side 3D clothing tasks for a role, tracks them through task records and renders
 * finished ones into display results. The records move by status: toTaskResult marks a created
 * task CREATE_FINISHED with only its id, and buildTaskResult marks a polled one CHECK_FINISHED
 * with the result URL. Per-instance running durations feed timeoutFor, with separate estimates for
 * panorama and normal tasks.
 */
package app.fusion.task

import androidx.lifecycle.MutableLiveData
import app.core.ClipAnalytics
import app.fusion.clip.Statistics
import app.api.ApiResult
import app.storage.StorageDirs
import coroutine.CoroutineHelper
import com.tellavo.framework.ext.postOrSet
import com.tellavo.framework.util.MD5Util
import com.zenmerex.moxie.fusion.bean.ApiRoleDressResult
import com.zenmerex.moxie.fusion.bean.ClothTaskParams
import com.zenmerex.moxie.fusion.bean.DisplayClothResult3D
import com.zenmerex.moxie.fusion.bean.PageType
import com.zenmerex.moxie.fusion.bean.RoleDressTaskCreateResult
import com.zenmerex.moxie.fusion.bean.TaskClothResult3DCache
import com.zenmerex.moxie.fusion.bean.TaskStatus
import com.zenmerex.moxie.fusion.bean.TraceType
import kotlinx.coroutines.Dispatchers
import java.io.File
import kotlinx.coroutines.CoroutineScope

/**
 * Creates role clothing 3D tasks, polls their results and caches the display output.
 */
class ClothResultTask(scope: CoroutineScope) : CachedFusionTask<ClothTaskParams, DisplayClothResult3D, TaskClothResult3DCache, RoleDressTaskCreateResult, ApiRoleDressResult, Void?>(
    scope,
    DisplayClothResult3D::class.java,
    TaskClothResult3DCache::class.java,

    "display_res_3d",
    "task_res_3d",

    TaskStatusConfig(
        TaskStatus.CREATE_ROLE_CLOTHES_TASK,
        TaskStatus.CHECK_ROLE_CLOTH,
        TaskStatus.IN_ROLE_CLOTH_QUEUE,
        TaskStatus.DOWNLOAD_ROLE_CLOTH
    ),
    maxRetry = 15,
    maxCount = 100
) {

    /**
     * API client built from E2ServiceProvider on first use and reused afterwards.
     */
    private val apiLazy = lazy(E2ServiceProvider)

    /**
     * Running duration estimates per task kind; -1 means no sample yet, and any non-positive value
     * makes timeoutFor use its fallback.
     */
    private var panoramaDuration: Long = -1
    private var normalDuration: Long = -1

    override fun cacheKey(params: ClothTaskParams): String {
        return params.uniqueKey
    }

    /**
     * Panorama tasks without a sample get 0 and normal tasks get 3 * 1000; once a sample exists,
     * the running average is returned.
     */
    override fun timeoutFor(params: ClothTaskParams): Long {
        return if (params.panorama) {
            if (panoramaDuration > 0) {
                panoramaDuration
            } else {
                0
            }
        } else {
            if (normalDuration > 0) {
                normalDuration
            } else {
                3 * 1000
            }
        }
    }

    /**
     * Each new duration is averaged with the stored one, so older samples halve in weight; normal
     * samples of 4000 then 2000 give 4000, then 3000.
     */
    override fun recordCost(params: ClothTaskParams, duration: Long) {
        if (params.panorama) {
            panoramaDuration = if (panoramaDuration > 0) {
                (panoramaDuration + duration) / 2
            } else {
                duration
            }
        } else {
            normalDuration = if (normalDuration > 0) {
                (normalDuration + duration) / 2
            } else {
                duration
            }
        }
    }

    /**
     * A just-created task has only an id, so it has no result URL yet.
     */
    override suspend fun toTaskResult(result: RoleDressTaskCreateResult): TaskClothResult3DCache {
        return TaskClothResult3DCache(TaskStatus.CREATE_FINISHED, result.taskId, null)
    }

    /**
     * The display result is built on the IO dispatcher, and the builder gets this task and the
     * params.
     */
    override suspend fun renderDisplayResult(key: Void?, params: ClothTaskParams, result: TaskClothResult3DCache, options: ProcessOptions): DisplayClothResult3D? = CoroutineHelper.withContext(Dispatchers.IO) {
        ClothVideoBuilder(result, this@ClothResultTask, params).build()
    }

    override suspend fun requestTaskInfo(taskId: String): ApiResult<ApiRoleDressResult> {
        return apiLazy.value.getRoleDressResult(taskId)
    }

    /**
     * Logs analytics first, then returns a CHECK_FINISHED record carrying the server's result URL.
     */
    override suspend fun buildTaskResult(
        taskId: String,
        params: ClothTaskParams,
        type: PageType,
        result: ApiRoleDressResult
    ): TaskClothResult3DCache {
        params.clip?.let { ClipAnalytics.logClothMake(params.statisticData, it, params.roleInfo) }
        // Report which 3D action template was used and from which page
        params.effect3D?.let {
            val map =
                hashMapOf<String, Any>("id" to it.actionId, "name" to it.name, "type" to "3D动作")
            // The RESULT page gets one source label, and every other page type shares the second.
            map["source"] = when (type) {
                PageType.RESULT -> "保存页"
                else -> "编辑页"
            }
            Statistics.trackEvent("clo_template_use", map)
        }

        return TaskClothResult3DCache(TaskStatus.CHECK_FINISHED, taskId, result.resultUrl)
    }

    /**
     * Both the clip and the 3D action are required; a null one throws IllegalArgumentException
     * while the arguments are evaluated, before any request. The new task id is then posted to
     * data, tagged CLOTH_3D.
     */
    override suspend fun requestApi(key: Void?, params: ClothTaskParams, data: MutableLiveData<TaskCreateInfo>): ApiResult<RoleDressTaskCreateResult> {
        val roleInfo = params.roleInfo
        val webClip = params.clip
        val action = params.effect3D
        return apiLazy.value.createRoleDressTask(
            roleInfo.id,
            if (webClip != null) {
                webClip.clipId
            } else {
                throw IllegalArgumentException("invalid clip")
            },
            if (action != null) {
                action.actionId
            } else {
                throw IllegalArgumentException("invalid action")
            },
            "s16"
        ).apply {
            data.postOrSet(
                TaskCreateInfo(
                    (this.data).taskId,
                    TraceType.CLOTH_3D
                )
            )
        }
    }

    /**
     * The name is the display_res_3d_ prefix plus the MD5 of the task id, so one task id always
     * maps to the same file.
     */
    fun cacheFileOf(taskId: String): File {
        return File(
            StorageDirs.cacheDir(),
            "display_res_3d_" + MD5Util.encode(taskId)
        )
    }
}
