/*
 * Turns a finished 2D clothing result into an action video. It resolves the role image and a
 * per-key output path, hands a video task to VideoHandleTask, and suspends in SuspendDownloader
 * until that task finishes. It then logs template use, reports the action and returns a result
 * that reuses the static image, guid and mask. actionResultPath derives the file name from
 * uniqueKey alone, so equal keys map to one file.
 */
package app.fusion.task

import app.storage.StorageDirs
import app.core.ClipAnalytics
import app.editor.template.RoleImageRepository
import app.fusion.api.FusionApi
import app.net.ApiClient
import com.tellavo.zao.recorder.beautypanel.model.WatermarkConfig
import com.zenmerex.moxie.fusion.bean.ClothTaskParams
import com.zenmerex.moxie.fusion.bean.DisplayClothResult2D
import com.zenmerex.moxie.fusion.bean.PageType
import com.zenmerex.moxie.fusion.bean.TaskStatus
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

/**
 * 2D换衣展示管理器
 *
 * 功能：
 * - 为2D换衣流程提供“动作视频”结果的缓存与生成管理；
 * - 结果保存到文件系统按唯一键命名。
 *
 * 设计说明：
 * - 继承 [CachedFusionTask2<ClothTaskParams, DisplayClothResult2D, DisplayClothResult2D>]，
 *   以在换衣任务完成后进一步生成“带动作”的视频结果。
 */
class ClothDisplayManager(scope: CoroutineScope) : CachedFusionTask2<ClothTaskParams, DisplayClothResult2D, DisplayClothResult2D>(
    scope = scope,
    drClass = DisplayClothResult2D::class.java,
    displayCacheLabel = "display_local_action_res_2d",
    taskStatusConfig = LocalTaskStatusConfig(TaskStatus.MAKE_LOCAL_DRESS_ACTION),
    15,
    100
) {
    /** 本地服务桥接 */
    private val localBridge: FusionApi by lazy { ApiClient.create(FusionApi::class.java) }
    /** 服务任务缓存器（负责投递“生成视频/预览”） */
    private val actionCache: VideoHandleTask by lazy { VideoHandleTask(scope) }

    /**
     * 生成“动作视频”并返回预览与完整视频路径。
     *
     * 参数：
     * - params: 任务参数，包含 effect2D.action/actionId、clip 与角色信息
     * - initParams: 换衣阶段的静态结果，包含静态图与遮罩路径
     * - pageType: 业务页面类型，用于埋点
     */
    override suspend fun makeActionResult(
        params: ClothTaskParams,
        initParams: DisplayClothResult2D,
        pageType: PageType
    ): DisplayClothResult2D = coroutineScope {
        // If effect2D, its action, the clip or its clipId is missing, the call fails before any
        // file or task is created.
        val action = params.effect2D?.action ?: throw IllegalArgumentException("invalid action")
        val clipId = params.clip?.clipId ?: throw IllegalArgumentException("invalid clip")
        // 获取角色图片本地路径
        val rolePath = RoleImageRepository.instance.loadRoleImagePath(params.roleInfo.url)

        // 服务侧待写入的视频结果路径：.../action_result/action_[uniqueKey]
        val videoPath: String = actionResultPath(params)

        // 构建本地服务任务并交由 SuspendDownloader 跟踪，等待其完成
        val actionTask = actionCache.createActionTask(
            rolePath,
            params.roleInfo.guid,
            initParams.staticImagePath,
            initParams.staticImageGuid,
            initParams.bgMaskPath,
            videoPath,
            action.actionId,
            WatermarkConfig.getVideoWatermark().clothResId
        )
        // Logging, reporting and building the result happen only after this returns normally, so a
        // failed or cancelled task skips them.
        SuspendDownloader.awaitTask(this, actionTask)

        // 动作视频生成成功，回传成功埋点
        ClipAnalytics.logTemplateUse(params.effect2D, pageType)

        // 上报客户端动作生成，失败忽略
        runCatching {
            localBridge.reportClientAction(action.actionId, clipId, initParams.staticImageGuid)
        }

        // The static image, guid and mask come from initParams unchanged. The preview path is the
        // video path with ".preview" appended, for example .../action_result/action_k1.preview for
        // uniqueKey k1.
        DisplayClothResult2D(
            initParams.staticImagePath,
            initParams.staticImageGuid,
            initParams.bgMaskPath,
            "${videoPath}.preview",
            videoPath,
            null
        )
    }


    /**
     * Creates the action_result folder under the cache dir when needed and returns the absolute
     * path of action_<uniqueKey> inside it. The same uniqueKey always yields the same path.
     */
    fun actionResultPath(params: ClothTaskParams): String {
        return File(StorageDirs.cacheDir(), "action_result").apply {
            mkdirs()
        }.let {
            File(it, "action_${params.uniqueKey}").absolutePath
        }
    }
}
