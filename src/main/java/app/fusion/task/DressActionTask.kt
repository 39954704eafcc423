/*
 * Runs a server-side "dress action" fusion job on top of an existing static 2D dress result, and
 * caches both the task record and the final display result under the params' uniqueKey.
 * CachedFusionTask drives the sequence: requestApi creates the task from the static image,
 * toTaskResult records it as CREATE_FINISHED, requestTaskInfo polls the server, buildTaskResult
 * stores the returned videos as CHECK_FINISHED, and renderDisplayResult builds the final display.
 * Every server call goes through one lazily created FusionApi. Polling also starts the tail video
 * download early.
 */
package app.fusion.task

import android.util.Size
import androidx.lifecycle.MutableLiveData
import app.core.ClipAnalytics
import app.fusion.api.FusionApi
import app.editor.template.ReusableResDownloader
import app.photo.transition.AspectRatio2
import app.api.ApiResult
import com.tellavo.framework.ext.postOrSet
import com.tellavo.framework.util.ImageUtil
import com.tellavo.framework.util.MD5Util
import com.zenmerex.moxie.fusion.bean.ClothTaskParams
import com.zenmerex.moxie.fusion.bean.DisplayClothResult2D
import com.zenmerex.moxie.fusion.bean.DressActionFusionTaskResult
import com.zenmerex.moxie.fusion.bean.DressActionTaskCreateResult
import com.zenmerex.moxie.fusion.bean.Effect2DType
import com.zenmerex.moxie.fusion.bean.PageType
import com.zenmerex.moxie.fusion.bean.TaskClothResultAction2DCache
import com.zenmerex.moxie.fusion.bean.TaskStatus
import com.zenmerex.moxie.fusion.bean.TraceType
import app.storage.StorageDirs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.coroutineScope
import okhttp3.OkHttpClient
import java.io.File

class DressActionTask(scope: CoroutineScope) : CachedFusionTask<ClothTaskParams, DisplayClothResult2D, TaskClothResultAction2DCache, DressActionTaskCreateResult, DressActionFusionTaskResult, DisplayClothResult2D>(
    scope, DisplayClothResult2D::class.java, TaskClothResultAction2DCache::class.java, "display_action_res_2d", "task_action_res_2d",
    TaskStatusConfig(TaskStatus.CREATE_ACTION_TASK, TaskStatus.CHECK_DRESS_ACTION, TaskStatus.IN_DRESS_ACTION_QUEUE, TaskStatus.DOWNLOAD_DRESS_ACTION),
    180000L,
    15,
    100
) {

    internal val httpClient by lazy { OkHttpClient() }
    /**
     * This scope shares the parent's context but uses a SupervisorJob that is a child of the
     * parent's Job. A failing coroutine in VideoHandleTask therefore does not cancel its siblings
     * or the parent scope, while cancelling the parent still cancels this scope.
     */
    internal val taskManagerHolder by lazy { VideoHandleTask(CoroutineScope(scope.coroutineContext + SupervisorJob(scope.coroutineContext[Job]))) }
    /**
     * Calling the factory runs ApiClient.create, and lazy keeps the resulting instance for the
     * life of this task object.
     */
    private val actionApiHolder by lazy { ActionServiceFactory() }

    internal fun getActionApi(): FusionApi = actionApiHolder

    /**
     * The same uniqueKey also names the result file in getResultPath, so equal params share both
     * the cache entry and the output path.
     */
    override fun cacheKey(params: ClothTaskParams) = params.uniqueKey

    override suspend fun requestApi(display: DisplayClothResult2D, params: ClothTaskParams, taskHolder: MutableLiveData<TaskCreateInfo>) = createActionTask(display, params, taskHolder)

    override fun timeoutFor(params: ClothTaskParams) = 0L

    /**
     * Downloads the action videos, tail video and role image and builds the action video on top
     * of the static result [display] (createActionBlock).
     */
    override suspend fun renderDisplayResult(display: DisplayClothResult2D, params: ClothTaskParams, result: TaskClothResultAction2DCache, processOptions: ProcessOptions): DisplayClothResult2D = coroutineScope {
        createActionBlock(this, params, result, display)
    }

    /**
     * Only the server's taskId is kept here; the action, pip and tail video fields stay null until
     * buildTaskResult fills them from a poll.
     */
    override suspend fun toTaskResult(result: DressActionTaskCreateResult): TaskClothResultAction2DCache {
        return result.run {
            TaskClothResultAction2DCache(TaskStatus.CREATE_FINISHED, taskId, null, null, null)
        }
    }

    /**
     * The analytics event is logged only when effect2D is present and its type is ACTION, and it
     * repeats on every call.
     */
    override suspend fun buildTaskResult(id: String, params: ClothTaskParams, type: PageType, result: DressActionFusionTaskResult): TaskClothResultAction2DCache {
        return TaskClothResultAction2DCache(TaskStatus.CHECK_FINISHED, id, result.actionVideos, result.pipVideos, result.tailVideo).also {
            params.effect2D?.takeIf { it.type == Effect2DType.ACTION }?.let { ClipAnalytics.logTemplateUse(it, type) }
        }
    }

    /**
     * The poll result is returned unchanged. The tail video download starts only when a tail URL
     * exists and the downloader is not already fetching that URL.
     */
    override suspend fun requestTaskInfo(id: String): ApiResult<DressActionFusionTaskResult> {
        return getActionApi().getDressActionResult(id).also { result ->
            val downloadUrl = result.data.tailVideo?.url ?: return@also
            if (ReusableResDownloader.isDownloading(downloadUrl)) return@also
            ReusableResDownloader.startDownload(downloadUrl)
        }
    }

    /**
     * Throws IllegalArgumentException before any network call when effect2D has no action or
     * params has no clip id.
     */
    private suspend fun createActionTask(displayResult: DisplayClothResult2D, params: ClothTaskParams, taskHolder: MutableLiveData<TaskCreateInfo>): ApiResult<DressActionTaskCreateResult> {
        val effect2d = params.effect2D
        val template = effect2d?.action ?: throw IllegalArgumentException("invalid action")
        val clip = params.clip
        val clipId = clip?.clipId ?: throw IllegalArgumentException("invalid clip")
        val roleId = params.roleInfo.guid
        val raw = displayResult.staticImageGuid
        val path = displayResult.staticImagePath

        val (originWidth, originHeight) = ImageUtil.getImgSize(path)
        // Square or landscape images get 1:1 and portrait images get 3:4. For example, 1080x1920
        // is portrait and wider than 720, so it gets 3:4 with a 720x960 limit. A 501x800 image
        // gets 501x668, which the next step evens to 502x668.
        val (ratio, limitSize) = if (originWidth >= originHeight) {
            val maxSizeWithSameRatio = when {
                originWidth > 720 -> Size(720, 720)
                else -> Size(originWidth, originHeight)
            }
            AspectRatio2.RATIO_1_1 to maxSizeWithSameRatio
        } else {
            val maxSizeWithSameRatio = when {
                originWidth > 720 -> Size(720, 960)
                else -> Size(originWidth, (originWidth * 4 / 3f).toInt())
            }
            AspectRatio2.RATIO_3_4 to maxSizeWithSameRatio
        }
        // Round odd dimensions up to the next even value
        val pair = Pair(ratio, Size(limitSize.width % 2 + limitSize.width, limitSize.height % 2 + limitSize.height))
        val ratioDesc = pair.first.desc

        // The new task id is published through taskHolder right after creation, so observers can
        // learn it before any polling starts.
        return getActionApi().createDressActionTask(template.actionId, clipId, roleId, raw, ratioDesc).also {
            val taskInfo = TaskCreateInfo(it.data.taskId, TraceType.ACTION_2D)
            taskHolder.postOrSet(taskInfo)
        }
    }

    /**
     * The action_result folder is created on demand, and each params key always maps to the same
     * file path.
     */
    internal fun getResultPath(params: ClothTaskParams): String {
        val parent = File(StorageDirs.cacheDir, "action_result").also(File::mkdirs)
        return File(parent, "action_${params.uniqueKey}").absolutePath
    }

    /**
     * The key is passed through MD5Util before it is used in the file name, and the name starts
     * with the same display_action_res_2d label given to the base class.
     */
    internal fun getDisplayCacheFile(key: String) = File(StorageDirs.displayCacheDir, "display_action_res_2d_${MD5Util.encode(key)}")
}
