package com.zenmerex.moxie.fusion.manager

import androidx.lifecycle.LifecycleObserver
import app.common.base.config.ModuleConfig
import app.core.base.fusion.flow.BaseApiException
import app.core.base.fusion.flow.FlowStep
import app.core.base.fusion.flow.FusionSourceInfo
import app.core.base.fusion.flow.MakeupHandler
import app.core.base.fusion.flow.cache.VideoCache
import app.core.base.io.AppIoConfigs
import com.galravan.mdlog.MDLog
import com.tellavo.framework.ext.isValidVideo
import com.tellavo.framework.util.ImageUtil
import com.tellavo.framework.util.MD5Util
import com.zenmerex.moxie.fusion.bean.DressActionFusionResult
import com.zenmerex.moxie.fusion.bean.DressActionType
import com.zenmerex.moxie.fusion.bean.DressFusionResult
import com.zenmerex.moxie.fusion.bean.FaceFusionResult
import com.zenmerex.moxie.fusion.bean.VideoResult
import com.zenmerex.moxie.fusion.presenter.FusionFlowViewModel
import com.zenmerex.pep.R
import com.welnotec.FileUtil
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.HashMap

class FusionTaskManager : LifecycleObserver {

    companion object CacheCleaner {
        @JvmStatic
        fun clearCaches() {
            // Removes only the makeup, cloth task and action output directories; the result cache
            // directory used by the lookups below is left alone.
            FileUtil.delAllFile(AppIoConfigs.getMakeupResultCacheDir().absolutePath)
            FileUtil.delAllFile(AppIoConfigs.getClothTaskResultCacheDir().absolutePath)
            FileUtil.delAllFile(AppIoConfigs.getActionOutputCacheDir().absolutePath)
        }
    }

    val flowVM = FusionFlowViewModel.get()
    lateinit var makeupHandler: MakeupHandler
    val taskByFaceFInfo = mutableMapOf<FaceFusionInfo, FusionTaskInfo>()

    val resultCacheLock = Object()
    val cacheDressResultOb = HashMap<DressFusionInfo, Observable<DressFusionResult>>()
    val cacheDressActionResultOb =
        HashMap<DressFusionInfo, Observable<DressActionFusionResult>>()

    val createFaceTaskLock = Object()
    val createFaceTaskOb = HashMap<FaceFusionInfo, Observable<FusionTaskInfo>>()


    private fun createFaceFusionTask(
        flowId: String?,
        faceInfo: FaceFusionInfo,
        sourceInfo: FusionSourceInfo,
    ): Observable<FusionTaskInfo> {

        // Starting from just(faceInfo) defers the matrix lookup and step recording until
        // subscription, so building the observable has no side effects.
        return Observable.just(faceInfo)
            .flatMap {
                MDLog.i("make_flow", "createFaceFusionTask, flow:$flowId, sourceId:${faceInfo.sourceGuid}, faceId:${faceInfo.targetGuid}")

                flowId?.let { flowVM.recordStep(it, FlowStep.FLOW_CREATE_MAKEUP_TASK) }

                val matrixInfo = makeupHandler.getMatrixInfo(faceInfo.faceIndex)
                if (matrixInfo != null) {
                    // The lookup and insert run under one lock so that two concurrent calls for an
                    // equal FaceFusionInfo share a single in-flight task instead of creating two.
                    synchronized(createFaceTaskLock) {
                        var ob = createFaceTaskOb[faceInfo]
                        if (ob == null) {
                            ob = internalCreateFaceFusionTask(flowId, matrixInfo, faceInfo, sourceInfo)
                                .map {
                                    // Keeps the task in the in-memory map and in face task storage
                                    // before it is passed downstream, so later cache lookups for
                                    // this face can find it.
                                    taskByFaceFInfo[faceInfo] = it
                                    getFaceTaskStorage().put(faceInfo, it)
                                    it
                                }.doFinally {
                                    createFaceTaskOb.remove(faceInfo)
                                }
                                .subscribeOn(Schedulers.io())
                                .replay(1).refCount()

                            createFaceTaskOb[faceInfo] = ob
                        }
                        ob
                    }
                } else {
                    // With no matrix info for this face index, no task request is made and the
                    // caller gets an error with code 160206.
                    Observable.error(BaseApiException(160206, "no face found"))
                }
            }
    }

    private fun downloadMakeupFile(url: String): Observable<String> {
        // The file name is the MD5 of the URL, so one URL always maps to the same temp file, and
        // an existing file is returned without downloading again.
        val fileName = MD5Util.encode(url)
        val target = File(ModuleConfig.MD_FUSION_TEMP_PATH, fileName)
        if (target.exists()) {
            return Observable.just(target.absolutePath)
        }
        return Observable.create(UrlDownloadSubscriber(url))
    }

    /**
     * Unlike encodeDressFusionInfo, the whole info goes into the key, so each action variant gets
     * its own cached entry.
     */
    fun encodeDressActionFusionInfo(fusionInfo: DressFusionInfo): String {
        return getCodec().toJson(fusionInfo)
    }

    /**
     * Forces effectPath to "none" and actionType to ACTION_NONE before hashing, so dress results
     * that differ only in action settings map to the same cache key.
     */
    private fun encodeDressFusionInfo(fusionInfo: DressFusionInfo): String {
        return getCodec().toJson(
            fusionInfo.copy(
                fusionInfo.sourceGuid, fusionInfo.targetDressId,
                fusionInfo.targetClipId,
                fusionInfo.params.copy(effectPath = "none", actionType = DressActionType.ACTION_NONE),
                fusionInfo.bodyIndex
            )
        )
    }

    private fun encodeFaceFusionInfo(faceInfo: FaceFusionInfo): String {
        return getCodec().toJson(faceInfo)
    }

    class ServerResponseInvalidException() : BaseApiException(160204, ModuleConfig.context.getString(R.string.server_response_invalid))

    class ContentLengthException(cause: Throwable, val contentLength: Long, url: String) : Exception(cause)

    private fun getCachedDressActionFusionResult(flowId: String?,
                                                 sourceInfo: FusionSourceInfo,
                                                 fusionInfo: DressFusionInfo): Observable<DressActionFusionResult> {

        /**
         * This map is read here but never filled, so a new deferred observable is built on each
         * call.
         */
        var ob = cacheDressActionResultOb[fusionInfo]
        if (ob == null) {
            // Emits at most one cached result and then completes; on a miss it completes empty, so
            // a caller can fall back to the network.
            ob = Observable.create<DressActionFusionResult> {
                MDLog.i("make_flow", "getCachedDressActionFusionResult, flowId:$flowId, sourceId:${fusionInfo.sourceGuid}, dressClipId:${fusionInfo.targetDressId}, actionId: ${fusionInfo.params.actionId}")
                // Set when any listed video file is missing or not a valid video; then the whole
                // entry is dropped instead of returning a partial result.
                var deleted = false
                val resultCacheDir = AppIoConfigs.getResultCacheDir()
                val uniqueKey = MD5Util.encode(encodeDressActionFusionInfo(fusionInfo))
                val actionInfoFile = File(resultCacheDir, "dressActionResultInfo_$uniqueKey")

                if (actionInfoFile.exists()) {
                    val actionResultInfo = readObject(actionInfoFile) as? DressActionResultInfo

                    if (actionResultInfo != null) {

                        val actionVideos = mutableListOf<VideoResult>()
                        val pipVideos = mutableListOf<VideoResult>()

                        for (item in actionResultInfo.actionVideos) {
                            // Video file names join the info key with each videoGuid; the pip
                            // files add a "pip_" part, so both lists can share the same directory.
                            val cacheFile = File(resultCacheDir, "dressActionResult_${uniqueKey}_${item.videoGuid}")
                            val cachePath = cacheFile.absolutePath

                            if (cachePath.isValidVideo()) {
                                actionVideos.add(VideoResult(item.videoGuid, item.videoUrl, cachePath))
                            } else {
                                if (cacheFile.exists()) {
                                    cacheFile.delete()
                                }
                                deleted = true
                            }
                        }

                        actionResultInfo.pipVideos?.forEach { item ->
                            val cacheFile = File(resultCacheDir, "dressActionResult_pip_${uniqueKey}_${item.videoGuid}")
                            val cachePath = cacheFile.absolutePath

                            if (cachePath.isValidVideo()) {
                                pipVideos.add(VideoResult(item.videoGuid, item.videoUrl, cachePath))
                            } else {
                                if (cacheFile.exists()) {
                                    cacheFile.delete()
                                }
                                deleted = true
                            }
                        }

                        // The tail video comes from VideoCache and not from the result cache
                        // directory; if it is missing or invalid, the result is still returned
                        // with a null tail and deleted stays false.
                        val tailVideoResult = actionResultInfo.tailVideo?.let {
                            val cacheFile = VideoCache.getCachedFile(it.videoUrl)
                            if (cacheFile != null && cacheFile.isValidVideo()) {
                                VideoResult(it.videoGuid, it.videoUrl, cacheFile.absolutePath)
                            } else {
                                cacheFile?.delete()
                                null
                            }
                        }

                        if (deleted) {
                            // Removing the info file makes the next lookup a miss, so the result
                            // is produced again instead of failing on the same broken file.
                            actionInfoFile.delete()
                        } else {
                            it.onNext(
                                DressActionFusionResult(
                                    actionResultInfo.taskId,
                                    fusionInfo.params.actionId,
                                    actionVideos,
                                    pipVideos, tailVideoResult
                                )
                            )
                            MDLog.i("make_flow", "getCachedDressActionFusionResult hit cache, flowId:$flowId, sourceId:${fusionInfo.sourceGuid}, dressClipId:${fusionInfo.targetDressId}, actionId:${fusionInfo.params.actionId}")
                        }
                    } else {
                        actionInfoFile.delete()
                    }
                } else {
                    // The file does not exist on this branch, so this delete has no effect.
                    actionInfoFile.delete()
                }
                it.onComplete()
            }
        }
        return ob
    }

    private fun getCachedDressActionFusionTask(flowId: String?, fusionInfo: DressFusionInfo): Observable<FusionTaskInfo> {
        return Observable.create<FusionTaskInfo> {
            MDLog.i("make_flow", "getCachedDressActionFusionTask, flowId:$flowId, sourceId:${fusionInfo.sourceGuid}, dressClipId:${fusionInfo.targetClipId}, actionId:${fusionInfo.params.actionId}")
            val task = getMemoryValidCachedDressActionFusionTaskInfo(flowId, fusionInfo)
            if (task != null) {
                MDLog.i("make_flow", "getCachedDressActionFusionTask hit cache, flowId:$flowId, sourceId:${fusionInfo.sourceGuid}, dressClipId:${fusionInfo.targetClipId}, actionId:${fusionInfo.params.actionId}")
                // Records the step on a cache hit just like a new dress action task, so flow
                // tracking does not depend on where the task came from.
                flowId?.let { flowVM.recordStep(it, FlowStep.FLOW_CREATE_DRESS_ACTION_TASK) }
                it.onNext(task)
            }
            it.onComplete()
        }
    }

    private fun getCachedDressFusionResult(flowId: String?,
                                           sourceInfo: FusionSourceInfo,
                                           fusionInfo: DressFusionInfo): Observable<DressFusionResult> {

        // The lock only guards this map lookup; creating the observable is lazy, so the file
        // checks run later, on subscription, outside the lock.
        synchronized(resultCacheLock) {

            var ob = cacheDressResultOb[fusionInfo]
            if (ob == null) {
                ob = Observable.create<DressFusionResult> {
                    MDLog.i("make_flow", "getCachedDressFusionResult, flowId:$flowId, sourceId:${fusionInfo.sourceGuid}, dressId:${fusionInfo.targetDressId}")
                    val resultCacheDir = AppIoConfigs.getResultCacheDir()
                    val uniqueKey = MD5Util.encode(encodeDressFusionInfo(fusionInfo))
                    val targetResultFile = File(resultCacheDir, "dressResult_$uniqueKey")
                    val targetBgSegFile = File(resultCacheDir, "dressResultBgSeg_$uniqueKey")
                    val targetFusionResultInfoFile = File(resultCacheDir, "dressResultGuid_$uniqueKey")

                    // All three files must exist for a hit. If any is missing, nothing is deleted
                    // and the call completes empty.
                    if (targetResultFile.exists() && targetBgSegFile.exists() && targetFusionResultInfoFile.exists()) {
                        val result = readObject(targetFusionResultInfoFile) as? ClothesResultInfo
                        val resultGuid = result?.guid

                        // A readable info object with a guid counts as a hit; otherwise the three
                        // files are removed so the entry is rebuilt.
                        if (!resultGuid.isNullOrEmpty()) {
                            it.onNext(
                                DressFusionResult(
                                    result!!.taskId,
                                    targetResultFile.absolutePath,
                                    resultGuid,
                                    targetBgSegFile.absolutePath
                                )
                            )
                            MDLog.i("make_flow", "getCachedDressFusionResult hit cache, flowId:$flowId, sourceId:${fusionInfo.sourceGuid}, dressId:${fusionInfo.targetDressId}")
                        } else {
                            targetResultFile.delete()
                            targetBgSegFile.delete()
                            targetFusionResultInfoFile.delete()
                        }
                    }
                    it.onComplete()
                }
            }
            return ob
        }
    }

    private fun getCachedDressFusionTask(flowId: String?, fusionInfo: DressFusionInfo): Observable<FusionTaskInfo> {
        return Observable.create<FusionTaskInfo> {
            MDLog.i("make_flow", "getCachedDressFusionTask, flowId:$flowId, sourceId:${fusionInfo.sourceGuid}, dressId:${fusionInfo.targetDressId}")

            val task = getMemoryValidCachedDressFusionTaskInfo(flowId, fusionInfo)
            if (task != null) {
                MDLog.i("make_flow", "getCachedDressFusionTask hit cache, flowId:$flowId, sourceId:${fusionInfo.sourceGuid}, dressId:${fusionInfo.targetDressId}")

                // A reused cloth task still records FLOW_CREATE_CLOTH_TASK for this flow.
                flowId?.let { flowVM.recordStep(it, FlowStep.FLOW_CREATE_CLOTH_TASK) }
                it.onNext(task)
            }
            it.onComplete()
        }
    }

    private fun getCachedFaceFusionResult(flowId: String?,
                                          sourceInfo: FusionSourceInfo,
                                          faceInfo: FaceFusionInfo): Observable<FaceFusionResult> {
        // The lock only covers building the observable. The file reads inside create run at
        // subscription time, after the lock has been released.
        synchronized(resultCacheLock) {
            return Observable.create<FaceFusionResult> {
                MDLog.i("make_flow", "getCachedFaceFusionResult, flowId:$flowId, sourceId:${faceInfo.sourceGuid}, faceId:${faceInfo.targetGuid}")
                val resultCacheDir = AppIoConfigs.getResultCacheDir()
                val uniqueKey = MD5Util.encode(encodeFaceFusionInfo(faceInfo))
                val targetColorBgFile = File(resultCacheDir, "targetColorBg_$uniqueKey")
                val targetSmoothColorBgFile = File(resultCacheDir, "targetColorBg_smooth_$uniqueKey")
                val originColorFaceFile = File(resultCacheDir, "originColorFace_$uniqueKey")
                val originSmoothFaceFile = File(resultCacheDir, "originColorFace_smooth_$uniqueKey")

                val targetColorFaceFile = File(resultCacheDir, "targetColorFace_$uniqueKey")
                val targetSmoothColorFaceFile = File(resultCacheDir, "targetColorFace_smooth_$uniqueKey")

                val targetFusionResultInfoFile = File(resultCacheDir, "face_key_point_$uniqueKey")
                val targetMouthMaskFile = File(resultCacheDir, "mouth_mask$uniqueKey")

                // Only the four base files are required. The smooth variants and the mouth mask
                // are optional and turn into null paths when absent.
                if (targetColorBgFile.exists() && originColorFaceFile.exists()
                    && targetColorFaceFile.exists() && targetFusionResultInfoFile.exists()
                ) {
                    // This is a hard cast: if the file holds another type, subscription fails with
                    // a ClassCastException instead of treating it as a miss.
                    val result = readObject(targetFusionResultInfoFile) as MakeupResultInfo
                    val bgSize = ImageUtil.getImgSize(targetColorBgFile.absolutePath)
                    val faceSize = ImageUtil.getImgSize(originColorFaceFile.absolutePath)
                    val fusionResult: FaceFusionResult = FaceFusionResult(
                        result.taskId,
                        sourceInfo.sourceGuid,
                        targetColorBgFile.absolutePath,
                        originColorFaceFile.absolutePath,
                        targetColorFaceFile.absolutePath,
                        if (targetSmoothColorBgFile.exists()) targetSmoothColorBgFile.absolutePath else null,
                        if (originSmoothFaceFile.exists()) originSmoothFaceFile.absolutePath else null,
                        if (targetSmoothColorFaceFile.exists()) targetSmoothColorFaceFile.absolutePath else null,
                        if (targetMouthMaskFile.exists()) targetMouthMaskFile.absolutePath else null,
                        result.transform,
                        floatArrayOf(bgSize[0].toFloat(), bgSize[1].toFloat()),
                        floatArrayOf(faceSize[0].toFloat(), faceSize[1].toFloat()),
                        result.keyPoint
                    )
                    MDLog.i("make_flow", "getCachedFaceFusionResult hit cache, flowId:$flowId, sourceId:${faceInfo.sourceGuid}, faceId:${faceInfo.targetGuid}")
                    it.onNext(fusionResult)
                } else {
                    // A partial set is cleared so the next run writes a complete one. The mouth
                    // mask file is left out of this cleanup.
                    targetColorBgFile.delete()
                    targetSmoothColorBgFile.delete()
                    originColorFaceFile.delete()
                    originSmoothFaceFile.delete()
                    targetColorFaceFile.delete()
                    targetSmoothColorFaceFile.delete()
                    targetFusionResultInfoFile.delete()
                }
                it.onComplete()
            }
        }
    }

    private fun getCachedFaceFusionTask(flowId: String?, faceInfo: FaceFusionInfo): Observable<FusionTaskInfo> {

        return Observable.create<FusionTaskInfo> {
            MDLog.i("make_flow", "getCachedFaceFusionTask, flowId:$flowId, sourceId:${faceInfo.sourceGuid}, faceId:${faceInfo.targetGuid}")
            val task = getMemoryValidCachedFaceFusionTaskInfo(flowId, faceInfo)
            if (task != null) {
                MDLog.i("make_flow", "getCachedFaceFusionTask hit cache, flowId:$flowId, sourceId:${faceInfo.sourceGuid}, faceId:${faceInfo.targetGuid}")

                // On a memory hit the step is still recorded, so the flow trace looks the same as
                // when a new task is created.
                flowId?.let { flowVM.recordStep(it, FlowStep.FLOW_CREATE_MAKEUP_TASK) }
                it.onNext(task)
            }
            it.onComplete()
        }
    }

    interface TaskStorage<Key>

}
