/*
 * Starts every media download for a 2D dress action at once in the given scope, then awaits them
 * one by one and checks that downloaded videos really contain video. A server-rendered video
 * action returns the first downloaded action video directly. Other actions build a local task
 * through taskManagerHolder, using the role image, static image, mask and (for video actions) the
 * downloaded videos and tail. SuspendDownloader then waits for that task, and the result path is
 * returned. handleActionError reports each failure and rethrows it, so one bad download aborts the
 * whole block.
 */
package app.fusion.task

import kotlinx.coroutines.async
import app.core.stats.CategoryLogger
import app.error.ErrorReporterHolder
import com.galravan.mdlog.MDLog
import com.tellavo.framework.ext.isValidFile
import com.tellavo.framework.ext.isValidVideo
import com.tellavo.zao.recorder.beautypanel.model.WatermarkConfig
import com.zenmerex.moxie.fusion.bean.ClothTaskParams
import com.zenmerex.moxie.fusion.bean.DisplayClothResult2D
import com.zenmerex.moxie.fusion.bean.DressActionType
import com.zenmerex.moxie.fusion.bean.TaskClothResultAction2DCache
import com.mm.rifle.Rifle
import app.editor.template.RoleImageRepository
import kotlinx.coroutines.CoroutineScope
import retrofit2.HttpException
import java.io.File
import kotlin.jvm.internal.Ref

internal suspend fun DressActionTask.createActionBlock(
    scope: CoroutineScope,
    params: ClothTaskParams,
    result: TaskClothResultAction2DCache,
    initParams: DisplayClothResult2D,
    ): DisplayClothResult2D {
    // requireNotNull throws IllegalArgumentException before any download starts when the effect
    // action or the clip is missing.
    val action = requireNotNull(params.effect2D?.action) { "invalid action" }
    val roleInfo = params.roleInfo
    val clipId = requireNotNull(params.clip?.clipId) { "invalid clip" }

    val actionPreview = arrayListOf<String>()

    val mediaDownloads = mutableListOf<DownloadMedia>()
    val localVideos = mutableListOf<String>()

    // Each action video gets its display-cache path. localVideos and actionPreview keep the order
    // of result.actionVideos, so the first entry is the one returned for server render.
    result.actionVideos?.let {
        it.forEach { videoItem ->
            val filePath = getDisplayCacheFile(videoItem.url).absolutePath
            localVideos.add(filePath)
            mediaDownloads.add(DownloadMedia(videoItem.url, true, true,
                scope.async { VideoDownloadAction(this@createActionBlock, videoItem, filePath).run() }))
            actionPreview.add(filePath)
        }
    }

    // set by the tail video loader once its file is available
    val videoTail = Ref.ObjectRef<String?>()

    result.tailVideo?.let { videoItem ->
        mediaDownloads.add(DownloadMedia(videoItem.url, true, false,
            scope.async { VideoResourceLoader(videoItem, videoTail).load() }))
    }

    // The role image path is resolved before its loader starts, and the same path is later handed
    // to the task creators.
    val roleImageLocalPath = RoleImageRepository.instance.loadRoleImagePath(roleInfo.url)
    mediaDownloads.add(DownloadMedia(roleInfo.url, false, false,
        scope.async { RoleImageLoader(this@createActionBlock, roleInfo, roleImageLocalPath)() }))

    // Deferreds are awaited in insertion order: action videos, then the tail, then the role image.
    // Because handleActionError always rethrows, the first failure ends the block and later
    // results are not awaited.
    for (media in mediaDownloads) {
        try {
            val localPath = media.deferred.await()
            // A file that exists but fails the video check is reported and deleted. The thrown
            // exception then goes through the same reporting as a failed download.
            if(media.isVideo && localPath.isValidFile() && !localPath.isValidVideo()){
                CategoryLogger.reportApiError(media.url, "video_track_error", "maybe not a video")
                File(localPath).delete()
                throw Exception("not video")
            }
        } catch (e: Exception) {
            handleActionError(e, media)
        }
    }

    // needClientProcess is compared with false, so a null value does not count as server render.
    if(action.actionType == DressActionType.VIDEO_ACTION.code && action.needClientProcess == false){
        // server render
        return DisplayClothResult2D(initParams.staticImagePath, initParams.staticImageGuid, initParams.bgMaskPath,
            localVideos.firstOrNull(), localVideos.firstOrNull(), intermediateActionFilePaths = actionPreview)
    }

    val resultFile = getResultPath(params)
    if(action.actionType == DressActionType.ANIM_ACTION.code){
        taskManagerHolder.createActionTask(roleImageLocalPath, roleInfo.guid,
            initParams.staticImagePath, initParams.staticImageGuid, initParams.bgMaskPath,
            resultFile, action.actionId, WatermarkConfig.getVideoWatermark().clothResId).apply{
            // The block suspends here until the local task completes. Both returned paths derive
            // from resultFile: the file itself and resultFile + ".preview".
            SuspendDownloader.awaitTask(scope, this)
        }
        // runCatching discards any failure of the report call, so the finished result is still
        // returned.
        runCatching {
            getActionApi().reportClientAction(action.actionId, clipId, initParams.staticImageGuid)
        }
    }else if (action.actionType == DressActionType.VIDEO_ACTION.code){
        // videoTail.element is read only after the await loop, so the tail loader has finished by
        // now. It stays null when no tail video was requested.
        taskManagerHolder.createFusionTask(action.actionId, roleImageLocalPath, roleInfo.guid,
            initParams.staticImagePath, initParams.staticImageGuid, initParams.bgMaskPath,
            localVideos, listOf(), videoTail.element, resultFile, WatermarkConfig.getVideoWatermark().clothResId).apply {
            SuspendDownloader.awaitTask(scope, this)
        }
        return DisplayClothResult2D(initParams.staticImagePath, initParams.staticImageGuid, initParams.bgMaskPath,
            "$resultFile.preview", resultFile, intermediateActionFilePaths = actionPreview)
    }
    // Reached by ANIM_ACTION and by action types that match neither branch; the latter run no
    // task.
    return DisplayClothResult2D(initParams.staticImagePath, initParams.staticImageGuid, initParams.bgMaskPath,
        "$resultFile.preview", resultFile, intermediateActionFilePaths = actionPreview)
}

/**
 * Auth-flagged HTTP failures are logged as API errors with their status code. Everything else gets
 * a stack trace, plus an exception report when a reporter is registered. Every path rethrows.
 */
private fun handleActionError(e: Exception, downloadMedia: DownloadMedia){
    if(downloadMedia.auth && e is HttpException){
        CategoryLogger.reportApiError(downloadMedia.url, "video_auth_error",
            "status_code: ${e.code()}")
    }else{
        MDLog.printErrStackTrace("MOXIE-STATISTIC", e)
        ErrorReporterHolder.reporter?.run {
            Rifle.reportException(e)
        }
    }
    throw e
}
