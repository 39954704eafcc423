package com.zenmerex.moxie.fusion.manager

import androidx.lifecycle.LifecycleObserver
import app.client.core.config.AppIoConfigs
import app.client.core.fusion.flow.BaseApiException
import app.client.core.fusion.flow.FileDownloader
import app.client.core.fusion.flow.FlowState
import app.client.core.fusion.flow.FusionSource
import app.client.core.fusion.flow.MakeupHandler
import app.client.core.fusion.mask.MaskUrlStore
import app.client.core.guid.tracker.GuidType
import app.framework.base.common.ContextHolder
import com.galravan.mdlog.MDLog
import com.tellavo.framework.ext.isValidVideo
import com.tellavo.framework.util.ImageUtil
import com.tellavo.framework.util.MD5Util
import com.talvetra.moment.util.MomentFileUtil
import com.zenmerex.moxie.MoxieApplication
import com.zenmerex.moxie.fusion.bean.ApiActionVideo
import com.zenmerex.moxie.fusion.bean.DressActionFusionResult
import com.zenmerex.moxie.fusion.bean.DressActionFusionTaskResult
import com.zenmerex.moxie.fusion.bean.DressFusionResult
import com.zenmerex.moxie.fusion.bean.DressFusionTaskResult
import com.zenmerex.moxie.fusion.bean.FaceFusionResult
import com.zenmerex.moxie.fusion.bean.FaceFusionTaskResult
import com.zenmerex.moxie.fusion.bean.VideoResult
import com.zenmerex.moxie.fusion.presenter.FusionFlowViewModel
import com.zenmerex.pep.R
import com.welnotec.FileUtil
import io.reactivex.Observable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function3
import io.reactivex.functions.Function4
import io.reactivex.functions.Function5
import java.io.File

class FusionTaskManager(
        val flowVM: FusionFlowViewModel,
        var makeupHandler: MakeupHandler,
):LifecycleObserver {

    /**
     * Keeps the content length for callers. The url is accepted but not stored.
     */
    class ContentLengthException(cause : Throwable? , val contentLength : Long , url : String) : Exception(cause)
    class DownloadFailedException(cause : Throwable? , url : String) : Exception("download $url failed" , cause)

    /**
     * Carries the fixed error code 160204 with the localized server_response_invalid message.
     */
    class ServerResponseInvalidException : BaseApiException(160204, ContextHolder.context.getString(R.string.server_response_invalid))

    interface TaskKey<Key>

    val cacheDressResultOb = hashMapOf<DressFusionInfo,Observable<DressFusionResult>>()

    val cacheDressActionResultOb = hashMapOf<DressFusionInfo,Observable<DressActionFusionResult>>()

    val createDressActionTaskOb = hashMapOf<DressFusionInfo,Observable<FusionTaskInfo>>()

    val createDressTaskOb = hashMapOf<DressFusionInfo,Observable<FusionTaskInfo>>()

    val createFaceTaskOb = hashMapOf<FaceFusionInfo,Observable<FusionTaskInfo>>()

    /**
     * Only the makeup, cloth-task and action-output directories are emptied. Files under
     * getFusionResultCacheDir, where the save methods here write, are not removed.
     */
    companion object CacheCleaner {
        @JvmStatic
        fun clearCaches() {
            // 清除生成的所有缓存文件
            val makeupCachePath = AppIoConfigs.getMakeupResultCacheDir().absolutePath
            FileUtil.delAllFile(makeupCachePath)
            val clothCachePath = AppIoConfigs.getClothTaskResultCacheDir().absolutePath
            FileUtil.delAllFile(clothCachePath)
            val actionCachePath = AppIoConfigs.getActionOutputCacheDir().absolutePath
            FileUtil.delAllFile(actionCachePath)
        }
    }

    fun saveDressActionResult(flowId: String?, guid : String, source: FusionSource, info: DressFusionInfo,
                              result: DressActionFusionTaskResult): Observable<DressActionFusionResult> {
        MDLog.i("make_flow", "saveDressActionResult, flowId:$flowId, sourceId:${info.sourceId}, dressClipId:${info.dressClipId}, actionId:${info.dressAction.actionId}")
        val cacheDir = AppIoConfigs.getFusionResultCacheDir()

        // The cache file names come from an MD5 of the encoded info, so equal infos reuse the same
        // files. Each video file adds its id, and pip videos add a "pip_" segment, so action and
        // pip files for the same id do not collide.
        val actionFileName = MD5Util.encode(encodeDressActionFusionInfo(info))
        val cachedActionTaskResultFile = File(cacheDir , "dressActionResultInfo_$actionFileName")

        // Flow state is updated only when flowId is non-null. A null flowId saves silently.
        if(flowId != null) flowVM.updateFlowState(flowId, FlowState.FLOW_SAVE_DRESS_ACTION_RESULT_VIDEO)
        val dressActionVideoDestinations = mutableListOf<Observable<VideoResult>>()
        result.actionVideos.forEach { item ->
            dressActionVideoDestinations.add(this.saveActionVideo(flowId, info, source, item,
                    File(cacheDir, "dressActionResult_${actionFileName}_${item.id}")))
        }
        // Observable.zip needs one item from every source. An empty video list is replaced by a
        // single empty-list emission so the zip below still completes.
        val dressActionVideoMapper: Observable<List<VideoResult>> = if (dressActionVideoDestinations.isEmpty()) {
            Observable.just(listOf<VideoResult>())
        } else {
            Observable.a(dressActionVideoDestinations) { results: Array<Any> -> results.map { it as VideoResult } }
        }
        val pipVideoDestinations = mutableListOf<Observable<VideoResult>>()
        result.pipVideos?.forEach { item ->
            pipVideoDestinations.add(this.saveActionVideo(flowId, info, source, item,
                    File(cacheDir, "dressActionResult_pip_${actionFileName}_${item.id}") , false))
        }
        // pipVideos may be null or empty. Either way this branch emits an empty list, and the
        // result then carries no pip videos.
        val pipVideoMapper: Observable<List<VideoResult>> = if (pipVideoDestinations.isEmpty()) {
            Observable.just(listOf<VideoResult>())
        } else {
            Observable.a(pipVideoDestinations) { results: Array<Any> -> results.map { it as VideoResult } }
        }

        val tailVideo = result.tailVideo
        // With no tail video this branch emits an empty list, and firstOrNull below turns that
        // into a null tail.
        val tailVideoMapper: Observable<List<VideoResult>> = if (tailVideo != null) {
            FileDownloader.download(tailVideo.url)
                    .c { file: File -> listOf(VideoResult(tailVideo.id, tailVideo.url, file.absolutePath)) }
                    ?: Observable.just(listOf<VideoResult>())
        } else {
            Observable.just(listOf<VideoResult>())
        }

        val videos = result.actionVideos.map { ActionVideo(it.id, it.url) }
        val pipVideos = result.pipVideos?.map { ActionVideo(it.id, it.url) }
        val tail = result.tailVideo?.run { ActionVideo(id, url) }
        // Writes the ids and urls of every video for this guid next to the downloaded files. The
        // zip waits for this write but ignores the returned File.
        val getVideoInfoOb = saveObject(DressActionResultInfo(guid , videos, pipVideos, tail), cachedActionTaskResultFile)

        val task: Observable<DressActionFusionResult> = Observable.zip(
                dressActionVideoMapper,
                pipVideoMapper,
                tailVideoMapper,
                getVideoInfoOb,
                Function4<List<VideoResult>, List<VideoResult>, List<VideoResult>, File, DressActionFusionResult> { actionResults, pipResults, tailResults, _ ->
                    DressActionFusionResult(guid, info.sourceId, actionResults, pipResults, tailResults.firstOrNull())
                }
        ).b(Consumer<DressActionFusionResult> {
            if (flowId != null) flowVM.updateFlowState(flowId, FlowState.FLOW_DOWNLOAD_ACTION_SUCCESS)
        }).a(Consumer<Throwable> {
            // On failure, the cached task info and the pending create-task entry for this info are
            // both dropped, so a retry starts from scratch rather than reusing a failed task.
            clearCachedDressActionTaskInfo(info)
            createDressActionTaskOb.remove(info)
        }).a(Action {
            // Runs when the task terminates, so cacheDressResultOb never keeps a finished task for
            // this info.
            cacheDressActionResultOb.remove(info)
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).a(1).f()
        // The map entry is keyed by info, so a later call with an equal DressFusionInfo replaces
        // the stored task. The termination handler above removes the entry again.
        cacheDressActionResultOb[info] = task
        return task
    }

    fun saveFaceResultFromApi(flowId: String? , guid : String,
                              source: FusionSource,
                              info: FaceFusionInfo,
                              result: FaceFusionTaskResult): Observable<FaceFusionResult>{
        MDLog.i("make_flow", "saveFaceResultFromApi, flowId:$flowId, sourceId:${info.sourceId}, faceId:${info.faceId}")
        //最终缓存
        val cacheDir = AppIoConfigs.getFusionResultCacheDir()
        val actionFileName = MD5Util.encode(encodeFaceFusionInfo(info))

        val targetColorBg = File(cacheDir, "targetColorBg_$actionFileName")
        val originColorFace = File(cacheDir,"originColorFace_$actionFileName")
        val targetColorFace = File(cacheDir, "targetColorFace_$actionFileName")
        val faceKeyPoint = File(cacheDir , "face_key_point_$actionFileName")
        val mouthMask = File(cacheDir,"mouth_mask$actionFileName")

        val smoothTargetColorBgFile = File(cacheDir , "targetColorBg_smooth_$actionFileName")
        val smoothOriginColorFaceFile = File(cacheDir , "originColorFace_smooth_$actionFileName")
        val smoothTargetColorFaceFile = File(cacheDir , "targetColorFace_smooth_$actionFileName")


        val affineTransformMatrix = transformMatrix(result.affineTransformMatrix)
        if (flowId != null) flowVM.updateFlowState(flowId, FlowState.FLOW_SAVE_MAKEUP_RESULT_IMG)
        val saveOriginColorFace = when {
            // A url takes precedence. The base64 field is used only when the url is null or empty.
            !result.originColorFace.isNullOrEmpty() -> saveFile(flowId, result.originColorFace, originColorFace)
            !result.originColorFaceBase64.isNullOrEmpty() -> saveFileByBase64(flowId, result.originColorFaceBase64, originColorFace)
            else -> null
        }
        val saveTargetColorFace = when {
            !result.targetColorFace.isNullOrEmpty() -> saveFile(flowId, result.targetColorFace, targetColorFace)
            !result.targetColorFaceBase64.isNullOrEmpty() -> saveFileByBase64(flowId, result.targetColorFaceBase64, targetColorFace)
            else -> null
        }
        // The result is accepted only when both face images are present, as a url or as base64,
        // and targetColorBg is non-null. Otherwise the caller gets ServerResponseInvalidException
        // and nothing is downloaded.
        return if (saveOriginColorFace != null && saveTargetColorFace != null && result.targetColorBg != null) {
            val saveGroundOb = saveFile(flowId, result.targetColorBg, targetColorBg)
            // The lipstick mask is optional. Without it the target File is emitted without being
            // written, and the exists() check below reports a null mask path.
            val saveMouthMask = if (result.lipstickMask.isNullOrEmpty()) {
                Observable.just(mouthMask)
            } else {
                saveFile(flowId, result.lipstickMask, mouthMask)
            }
            val makeupKeyOb = saveObject(MakeupKeyInfo(guid, affineTransformMatrix, result.keyPoint), faceKeyPoint)
            Observable.zip(saveGroundOb, saveOriginColorFace, saveTargetColorFace, saveMouthMask, makeupKeyOb,
                    Function5<File, File, File, File, File, FaceFusionResult> { tBg, oFace, tFace, mouthMaskF, kFile ->
                        val bgSize = ImageUtil.getImgSize(tBg.absolutePath)
                        val originFaceSize = ImageUtil.getImgSize(oFace.absolutePath)
                        val bgPath = tBg.absolutePath
                        val oFacePath = oFace.absolutePath
                        val tFacePath = tFace.absolutePath
                        val bgInfo = makeupHandler.getSmoothInfo(bgPath, false)
                        val oFaceInfo = makeupHandler.getSmoothInfo(oFacePath, true)
                        val tFaceInfo = makeupHandler.getSmoothInfo(tFacePath, true)
                        // The three smooth files are written only when all three infos are
                        // available. Each result path then depends only on whether its file exists
                        // on disk.
                        if (bgInfo != null && oFaceInfo != null && tFaceInfo != null) {
                            MomentFileUtil.writeObjectToFile(smoothTargetColorBgFile, bgInfo)
                            MomentFileUtil.writeObjectToFile(smoothOriginColorFaceFile, oFaceInfo)
                            MomentFileUtil.writeObjectToFile(smoothTargetColorFaceFile, tFaceInfo)
                        }
                        FaceFusionResult(guid,
                                source.id,
                                bgPath,
                                oFacePath,
                                tFacePath,
                                if (smoothTargetColorBgFile.exists()) smoothTargetColorBgFile.absolutePath else null,
                                if (smoothOriginColorFaceFile.exists()) smoothOriginColorFaceFile.absolutePath else null,
                                if (smoothTargetColorFaceFile.exists()) smoothTargetColorFaceFile.absolutePath else null,
                                if (mouthMaskF.exists()) mouthMaskF.absolutePath else null,
                                affineTransformMatrix,
                                floatArrayOf(bgSize[0].toFloat(), bgSize[1].toFloat()),
                                floatArrayOf(originFaceSize[0].toFloat(), originFaceSize[1].toFloat()),
                                result.keyPoint
                        )
                    }).b(Consumer<FaceFusionResult> {
                if (flowId != null) flowVM.updateFlowState(flowId, FlowState.FLOW_DOWNLOAD_MAKEUP_SUCCESS)
            }).a(Consumer<Throwable> {
                clearCachedMakeupTaskInfo(info)
                // Drops the pending face create-task entry, so a failed save is not served again
                // for this info.
                createFaceTaskOb.remove(info)
            })
        } else {
            Observable.error(ServerResponseInvalidException())
        }
    }

    private fun saveActionVideo(
            flowId: String?, info: DressFusionInfo, source: FusionSource, video: ApiActionVideo, file: File, cache : Boolean = true): Observable<VideoResult> {
        val id = video.id
        val url = video.url
        val proxyCachedFile = MoxieApplication.getInstance().getProxyCachedFile(url)
        // 删除无效的代理缓存视频
        if (!isValidVideo(proxyCachedFile.absolutePath)) {
            proxyCachedFile.delete()
        }
        return saveFile(flowId, url, file, cache)
                .d(DownloadErrorHandler(source, info, url))
                .c { f: File -> VideoResult(id, url, f.absolutePath) }
    }

    private fun saveDressImage(
            flowId: String?, resultUrl: String, dst: File): Observable<File> {
        val saveDressTask = saveFile(flowId, resultUrl, dst)
        // Any download failure is rethrown as DownloadFailedException, which carries the url in
        // its message.
        return saveDressTask.d { e: Throwable -> Observable.error<File>(DownloadFailedException(e, resultUrl)) }
    }

    fun saveDressResult(flowId: String?, fusionId: String, source: FusionSource, originPath: String, info: DressFusionInfo, result: DressFusionTaskResult): Observable<DressFusionResult>{
        MDLog.i("make_flow", "saveDressResult, flowId:$flowId, sourceId:${info.sourceId}, dressId:${info.dressId}")
        //最终缓存
        val cacheDir = AppIoConfigs.getFusionResultCacheDir()
        val actionFileName = MD5Util.encode(encodeDressFusionInfo(info))

        val destFile = File(cacheDir, "dressResult_$actionFileName")
        val maskFile = File(cacheDir, "dressResultBgSeg_$actionFileName")
        val guidFile = File(cacheDir, "dressResultGuid_$actionFileName")

        if (flowId != null) flowVM.updateFlowState(flowId, FlowState.FLOW_SAVE_CLOTH_RESULT_IMG)
        val resultTask: Observable<File> = saveDressImage(flowId, result.resultUrl, destFile)
        // A missing background mask fails the whole zip with ServerResponseInvalidException, even
        // when the result image downloaded.
        val maskTask: Observable<File> = if (result.bgMaskUrl.isNullOrEmpty()) Observable.error(ServerResponseInvalidException()) else saveDressImage(flowId, result.bgMaskUrl, maskFile)
        val guidTask = saveObject(DressFusionGuidInfo(fusionId , result.guid), guidFile)

        val task: Observable<DressFusionResult> = Observable.zip(resultTask, maskTask, guidTask,
                Function3<File, File, File, DressFusionResult> { dstF, bgMaskF, _ ->
                    val path = dstF.absolutePath
                    // The guid is stored against the MD5 of the saved file's content as well as
                    // its path.
                    val savedFileMd5 = MD5Util.fileMD5(path)
                    getGuidHelper().saveGuid(GuidType.MAKE_RESULT, path, savedFileMd5, result.guid)
                    result.maskUrl?.let { maskUrl -> MaskUrlStore.putMaskUrl(path, maskUrl) }
                    // oriMaskUrl is keyed by originPath, the input image, while maskUrl is keyed
                    // by the downloaded result path.
                    result.oriMaskUrl?.let { oriMaskUrl -> MaskUrlStore.putMaskUrl(originPath, oriMaskUrl) }
                    DressFusionResult(fusionId, path, result.guid, bgMaskF.absolutePath)
                }).b(Consumer<DressFusionResult> {
            // The success state is reported only when a flowId was given. Calls without one update
            // no flow.
            flowId?.let { flowVM.updateFlowState(it, FlowState.FLOW_DOWNLOAD_CLOTH_SUCCESS) }
        }).a(Consumer<Throwable> {
            clearCachedDressTaskInfo(info)
            createDressTaskOb.remove(info)
        }).a(Action {
            cacheDressResultOb.remove(info)
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).a(1).f()
        cacheDressResultOb[info] = task
        return task
    }
}
