package com.zenmerex.moxie.fusion.manager

import android.net.Uri
import android.text.TextUtils
import androidx.lifecycle.LifecycleObserver
import app.framework.core.context.AppContext
import app.main.base.fusion.MakeupMixer
import app.main.base.fusion.flow.BaseApiException
import app.main.base.fusion.flow.DressActionCachedTaskHandler
import app.main.base.fusion.flow.DressActionNewTaskHandler
import app.main.base.fusion.flow.DressActionResultMerger
import app.main.base.fusion.flow.DressCachedTaskHandler
import app.main.base.fusion.flow.DressNewTaskHandler
import app.main.base.fusion.flow.DressResultV2Handler
import app.main.base.fusion.flow.DressV2CachedTaskHandler
import app.main.base.fusion.flow.DressV2NewTaskHandler
import app.main.base.fusion.flow.FaceCachedTaskHandler
import app.main.base.fusion.flow.FaceNewTaskHandler
import app.main.base.fusion.flow.FlowSteps
import app.main.base.fusion.flow.FusionSourceInfo
import app.main.base.fusion.flow.LocalFaceResultMapper
import app.main.base.fusion.flow.ResultCombiner
import app.main.base.fusion.image.ImageUriResolver
import app.main.base.io.AppIoConfigs
import com.galravan.mdlog.MDLog
import com.tellavo.framework.util.MD5Util
import com.zenmerex.moxie.fusion.bean.DressActionFusionResult
import com.zenmerex.moxie.fusion.bean.DressActionType
import com.zenmerex.moxie.fusion.bean.DressFusionParams
import com.zenmerex.moxie.fusion.bean.DressFusionResult
import com.zenmerex.moxie.fusion.bean.DressFusionResultV2
import com.zenmerex.moxie.fusion.bean.FaceFusionResult
import com.zenmerex.moxie.fusion.bean.FaceFusionTaskResult
import com.zenmerex.moxie.fusion.bean.MakeupFusionParams
import com.zenmerex.moxie.fusion.presenter.FusionFlowViewModel
import com.zenmerex.pep.R
import com.mm.mediasdk.ImageInfo
import com.welnotec.FileUtil
import io.reactivex.Observable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.util.Arrays

class FusionTaskManager(val flowVM: FusionFlowViewModel) : LifecycleObserver {

    companion object {

        /**
         * Error code reported when the local makeup mix returns nothing or a result without
         * exactly four paths.
         */
        private const val MAKEUP_MIX_LOCAL_ERROR = 160205

        /**
         * Deletes the makeup, cloth and action result cache directories. The local makeup cache
         * holding the per-face files is not among them.
         */
        @JvmStatic
        fun clearCaches() {
                //makeup
                var file = AppIoConfigs.getMakeupResultCacheDir()
                FileUtil.delAllFile(file.absolutePath)
                //cloth
                file = AppIoConfigs.getClothTaskResultCacheDir()
                FileUtil.delAllFile(file.absolutePath)
                //action
                file = AppIoConfigs.getActionOutputCacheDir()
                FileUtil.delAllFile(file.absolutePath)
        }
    }

    //key=uri;makeupPath;affineTransformMatrix
    val makeupLocalLock = Any()
    val makeupLocalOb = HashMap<String, Observable<List<String>>>()


    val localGenerateLock = Any()


    val localGenerateOb = HashMap<FaceFusionInfo, Observable<FaceFusionResult>>()




    fun localGenerateOcTc(
        flowId: String?, sourceId: String, sourceInfo: FusionSourceInfo, faceInfo: FaceFusionInfo,
        faceResult: FaceFusionTaskResult, originImageUri: Uri
    ): Observable<FaceFusionResult> {
        MDLog.i("make_flow", "localGenerateOcTc, flowId:$flowId, sourceId:${faceInfo.sourceGuid}, faceId:${faceInfo.targetGuid}")
        val cacheDir = AppIoConfigs.getMakeupLocalCacheDir()
        // All cached files for a face share the MD5 of its encoded fusion info as a suffix, so the
        // same inputs always map to the same file names.
        val encodeKey = MD5Util.encode(encodeFaceFusionInfo(faceInfo))
        val targetColorBgFile = File(cacheDir, "targetColorBg_$encodeKey")
        val originColorFaceFile = File(cacheDir, "originColorFace_$encodeKey")
        val targetColorFaceFile = File(cacheDir, "targetColorFace_$encodeKey")
        val pointsFile = File(cacheDir, "face_key_point_$encodeKey")
        val mouthMaskFile = File(cacheDir, "mouth_mask$encodeKey")
        val targetColorBgSmoothFile = File(cacheDir, "targetColorBg_smooth_$encodeKey")
        val originColorFaceSmoothFile = File(cacheDir, "originColorFace_smooth_$encodeKey")
        val targetColorFaceSmoothFile = File(cacheDir, "targetColorFace_smooth_$encodeKey")
        // The matrix is converted once here for the saved key-point record, while the raw matrix
        // from the server result is what goes to the local mixer.
        val affineTransformMatrix = transformMatrix(faceResult.affineTransformMatrix)
        synchronized(localGenerateLock) {
            flowId?.let {
                flowVM.trackFlowStep(it, FlowSteps.FLOW_SAVE_MAKEUP_RESULT_IMG)
            }
            // A missing result file URL fails the call before any pipeline is cached, so nothing
            // is stored for this face.
            val fileUrl = faceResult.resFileUrl ?: return Observable.error(ServerResponseInvalidException())
            // Only one pipeline per FaceFusionInfo runs at a time, so concurrent callers for the
            // same face share one download and one local mix instead of starting duplicates.
            var ob = localGenerateOb[faceInfo]
            if (ob == null) {
                ob = downloadMakeupFile(fileUrl)
                    .b(Consumer { _: String ->
                        flowId?.let {
                            flowVM.trackFlowStep(it, FlowSteps.FLOW_DOWNLOAD_MAKEUP_SUCCESS)
                        }
                    })
                    .b(Function { makeupCacheDir: String ->
                        val imageInfo = ImageUriResolver.resolve(originImageUri)
                        makeupLocal(originImageUri, ImageInfo(imageInfo.imageData), makeupCacheDir, faceResult.affineTransformMatrix)
                    })
                    .b(Function { files: List<File> ->
                        files.forEach {
                            MDLog.i("MAKE_UP_LOCAL", "file path:${it.absolutePath}")
                        }
                        // The mix output order is fixed: index 0 is the target color face, 1 the
                        // origin color face, 2 the target color background and 3 the mouth mask.
                        // Swapping these indexes would write each image under the wrong cache
                        // name.
                        val targetColorBgSmoothImageSource = copyFile(flowId, files[2], targetColorBgFile)
                        val originColorFaceSmoothImageSource = copyFile(flowId, files[1], originColorFaceFile)
                        val targetColorFaceSmoothImageSource = copyFile(flowId, files[0], targetColorFaceFile)
                        // The mouth mask may be absent; its cache file is then passed on without
                        // being written, so readers must check that it exists.
                        val mouthMaskImageSource = if (files[3].exists()) {
                            copyFile(flowId, files[3], mouthMaskFile)
                        } else {
                            Observable.just(mouthMaskFile)
                        }
                        val targetFaceKeyPoint = MakeupResultInfo(sourceId, affineTransformMatrix, faceResult.keyPoint)
                        val saveKeyPointOb = saveObject(targetFaceKeyPoint, pointsFile)
                        Observable.a(targetColorBgSmoothImageSource, originColorFaceSmoothImageSource,
                            targetColorFaceSmoothImageSource, mouthMaskImageSource, saveKeyPointOb, ResultCombiner(files))
                            .c(LocalFaceResultMapper(this))
                    })
                    .c(FaceFusionResultMapper)
                    .b(Consumer { _: FaceFusionResult ->
                        localGenerateOb.remove(faceInfo)
                    }).b(Action {
                        localGenerateOb.remove(faceInfo)
                    })
                    .a(Consumer { _: Throwable ->
                        localGenerateOb.remove(faceInfo)
                    })
                    .a(LocalGenerateErrorHandler)
                    .b(Schedulers.b())
                    .a(1)
                    .f()
                // Registered while still holding localGenerateLock, so a second caller entering
                // the block afterwards sees this pipeline and reuses it.
                localGenerateOb.put(faceInfo, ob!!)
            }
            return ob!!
        }
    }

    private fun makeDressActionFusionTask(
        flowId: String, sourceId: String, dressInfo: DressFusionInfo, index: Int,
        sourceInfo: FusionSourceInfo, dressFusionResult: DressFusionResult
    ): Observable<DressActionFusionResult> {
        MDLog.i("make_flow", "makeDressActionFusionTask, flowId:$flowId, sourceId:${dressInfo.sourceGuid}, " +
                "dressClipId:${dressInfo.targetDressId}, actionId: ${dressInfo.params.actionId}")
        // Sources are tried in order: a cached result, then a cached server task that is checked
        // again, and only when both are empty a newly created task. A fresh task is created only
        // when neither cache yields anything.
        return getCachedDressActionFusionResult(flowId, sourceInfo, dressInfo)
            .a(getCachedDressActionFusionTask(flowId, dressInfo)
                .b(Function { originTask: FusionTaskInfo ->
                    checkDressActionFusionTask(flowId, originTask.taskId, dressInfo, index, sourceInfo)
                        .b(DressActionCachedTaskHandler(this, originTask))
                }))
            .a(createDressActionFusionTask(flowId, sourceId, dressInfo, sourceInfo, dressFusionResult)
                .b(Function { newTask: FusionTaskInfo ->
                    checkDressActionFusionTask(flowId, newTask.taskId, dressInfo, index, sourceInfo)
                        .b(DressActionNewTaskHandler(this, newTask))
                }))
    }

    /**
     * 创建换装任务
     */
    @Deprecated("use makeDressFusionTaskV2 instead")
    private fun makeDressFusionTask(
        flowId: String, sourceId: String, dressInfo: DressFusionInfo, index: Int,
        sourceInfo: FusionSourceInfo
    ): Observable<DressFusionResult> {
        MDLog.i("make_flow", "makeDressFusionTask, flowId:$flowId, sourceId:${dressInfo.sourceGuid}, dressId:${dressInfo.targetDressId}")
        return getCachedDressFusionResult(flowId, sourceInfo, dressInfo)
            .a(getCachedDressFusionTask(flowId, dressInfo)
                .b(Function { originTask: FusionTaskInfo ->
                    checkDressFusionTask(flowId, originTask.taskId, dressInfo, index, sourceInfo)
                        .b(DressCachedTaskHandler(this, originTask))
                }))
            .a(createDressFusionTask(flowId, dressInfo, sourceInfo)
                .b(Function { newTask: FusionTaskInfo ->
                    checkDressFusionTask(flowId, newTask.taskId, dressInfo, index, sourceInfo)
                        .b(DressNewTaskHandler(this, newTask))
                }))
    }

    /**
     * 创建换装任务
     */
    private fun makeDressFusionTaskByPath(
        flowId: String, sourceImagePath: String, sourceInfo: FusionSourceInfo,
        index: Int, vipLevel: Int
    ): Observable<DressFusionResult> {
        MDLog.i("make_flow", "makeDressFusionTaskByPath, flowId:$flowId, sourcePath:$sourceImagePath, " +
                "dressId:${sourceInfo.sourceGuid}")
        // An empty path or a file that does not exist fails at once, before anything is uploaded.
        if (TextUtils.isEmpty(sourceImagePath) || !File(sourceImagePath).exists()) {
            MDLog.e("make_flow", "makeDressFusionTaskByPath failed, sourceImagePath invalid")
            return Observable.error(IllegalArgumentException())
        }
        return ImageUploadManager.getGuidOb(sourceImagePath, vipLevel, "editor")
            .b(Function { sourceId: String ->
                val dressFusionInfo = DressFusionInfo(sourceId, sourceInfo.sourceGuid, sourceInfo.targetDressId
                    ?: "", DressFusionParams(), index)
                // The position that makeDressFusionTask takes as index receives vipLevel here, and
                // the source path is passed where a source id is expected.
                makeDressFusionTask(flowId, sourceImagePath, dressFusionInfo, vipLevel, sourceInfo)
            })
    }

    private fun makeDressFusionTaskByPathV2(
        flowId: String, sourcePath: String, sourceInfo: FusionSourceInfo,
        params: DressFusionParams, index: Int, vipLevel: Int
    ): Observable<DressFusionResultV2> {
        MDLog.i("make_flow", "makeDressFusionTaskByPathV2, flowId:$flowId, sourcePath:$sourcePath, " +
                "dressId:${sourceInfo.sourceGuid}")
        if (TextUtils.isEmpty(sourcePath) || !File(sourcePath).exists()) {
            MDLog.e("make_flow", "makeDressFusionTaskByPathV2 failed, sourceImagePath invalid")
            return Observable.error(IllegalArgumentException())
        }
        return ImageUploadManager.getGuidOb(sourcePath, vipLevel, "editor")
            .b(Function { sourceId: String ->
                val dressFusionInfo = DressFusionInfo(sourceId, sourceInfo.sourceGuid, sourceInfo.targetDressId
                    ?: "", params, index)
                makeDressFusionTaskV2(flowId, sourcePath, dressFusionInfo, vipLevel, sourceInfo)
                    .b(DressResultV2Handler(this, dressFusionInfo))
            })
    }

    private fun makeDressFusionTaskV2(
        flowId: String, sourceId: String, dressInfo: DressFusionInfo, index: Int,
        sourceInfo: FusionSourceInfo
    ): Observable<DressFusionResultV2> {
        MDLog.i("make_flow", "makeDressFusionTaskV2, flowId:$flowId, sourceId:${dressInfo.sourceGuid}, dressId:${dressInfo.targetDressId}")
        return getCachedDressFusionResult(flowId, sourceInfo, dressInfo)
            .a(getCachedDressFusionTask(flowId, dressInfo)
                .b(Function { originTask: FusionTaskInfo ->
                    checkDressFusionTask(flowId, originTask.taskId, dressInfo, index, sourceInfo)
                        .b(DressV2CachedTaskHandler(this, originTask))
                }))
            .a(createDressFusionTask(flowId, dressInfo, sourceInfo)
                .b(Function { newTask: FusionTaskInfo ->
                    checkDressFusionTask(flowId, newTask.taskId, dressInfo, index, sourceInfo)
                        .b(DressV2NewTaskHandler(this, newTask))
                }))
            .b(Function { dressFusionResult: DressFusionResult ->
                when (dressInfo.params.actionType) {
                    // Only video actions start a second server task. Every other action type wraps
                    // the dress result with an empty action result that carries only the action
                    // id.
                    DressActionType.VIDEO_ACTION -> makeDressActionFusionTask(flowId, sourceId, dressInfo, index, sourceInfo, dressFusionResult)
                        .c(DressActionResultMerger(dressFusionResult))
                    else -> Observable.just(DressFusionResultV2(dressFusionResult, DressActionFusionResult(dressActionId = dressInfo.params.actionId)))
                }

            })
    }

    private fun makeFaceFusionTask(
        flowId: String, originImageUri: Uri, faceInfo: FaceFusionInfo,
        index: Int, sourceInfo: FusionSourceInfo, fromAlgorithm: Boolean
    ): Observable<FaceFusionResult> {
        MDLog.i("make_flow", "makeFaceFusionTask, flowId:$flowId, sourceId:${faceInfo.sourceGuid}, faceId:${faceInfo.targetGuid}")
        return getCachedFaceFusionResult(flowId, sourceInfo, faceInfo)
            .a(getCachedFaceFusionTask(flowId, faceInfo)
                .b(Function { originTask: FusionTaskInfo ->
                    checkFaceFusionTask(flowId, originTask.taskId, faceInfo, index, sourceInfo, fromAlgorithm)
                        .b(FaceCachedTaskHandler(this, originTask))
                }))
            .a(createFaceFusionTask(flowId, faceInfo, sourceInfo)
                .b(Function { newTask: FusionTaskInfo ->
                    checkFaceFusionTask(flowId, newTask.taskId, faceInfo, index, sourceInfo, fromAlgorithm)
                        .b(FaceNewTaskHandler(this, newTask))
                }))
    }

    private fun makeFaceFusionTaskByPath(
        flowId: String, originImageUri: Uri, sourceId: String, sourceInfo: FusionSourceInfo,
        faceParams: MakeupFusionParams, index: Int, vipLevel: Int, fromLocal: Boolean
    ): Observable<FaceFusionResult> {
        MDLog.i("make_flow", "makeFaceFusionTaskByPath, flowId:$flowId, sourceUri:$originImageUri, " +
                "faceId:${sourceInfo.sourceGuid}")
        val faceFusionInfo = FaceFusionInfo(sourceId, sourceInfo.sourceGuid, faceParams, index)
        // vipLevel is passed in the index position of makeFaceFusionTask.
        return makeFaceFusionTask(flowId, originImageUri, faceFusionInfo, vipLevel, sourceInfo, fromLocal)
    }

    private fun makeupLocal(originImageUri: Uri, originImageInfo: ImageInfo, makeupPath: String,
        affineTransformMatrix: FloatArray?): Observable<List<File>> {
        val key = "${originImageUri};$makeupPath;${Arrays.toString(affineTransformMatrix)}"
        synchronized(makeupLocalLock) {
            var ob = makeupLocalOb[key]
            if (ob == null) {
                // The mixer runs synchronously while makeupLocalLock is held, so calls for
                // different keys also wait for it to finish.
                ob = MakeupMixer.mix(originImageUri.toString(), originImageInfo, makeupPath, affineTransformMatrix)?.let {
                    // A successful mix must return exactly four paths, matching the four files
                    // read by index in localGenerateOcTc; any other count becomes the same error
                    // as a null result.
                    if (it.size == 4) {
                        // A BehaviorSubject holds the mixed paths, so every later subscriber for
                        // this key receives them without running the mixer again.
                        BehaviorSubject.createDefault(it)
                    } else {
                        Observable.error<List<String>>(BaseApiException(MAKEUP_MIX_LOCAL_ERROR,
                            AppContext.context.getString(R.string.editor_local_makeup_mix_failed)))
                    }
                } ?: Observable.error<List<String>>(BaseApiException(MAKEUP_MIX_LOCAL_ERROR,
                    AppContext.context.getString(R.string.editor_local_makeup_mix_failed)))
            }
            // The cached observable is stored again even on a hit; the cleanup handlers attached
            // below take care of evicting the key.
            makeupLocalOb[key] = ob
            return ob
                .a(MakeupLocalCleanupErrorConsumer(key, this, originImageUri, makeupPath, affineTransformMatrix, originImageInfo))
                .c(MakeupLocalCleanupAction(key, this, originImageUri, makeupPath, affineTransformMatrix, originImageInfo))
                .c(PathListToFileListMapper)
        }
    }




    /**
     * Returns null when the file cannot be read or its class cannot be resolved, so a null return
     * cannot tell a missing cache apart from a corrupt one.
     */
    fun readObject(srcFile: File): Any? {
        var obj: Any? = null
        try {
            ObjectInputStream(FileInputStream(srcFile)).use {
                obj = it.readObject()
            }
        } catch (exception: IOException) {
        } catch (exception: ClassNotFoundException) {
        }
        return obj
    }







    class ContentLengthException(cause: Throwable?, private val contentLength: Long, url: String)
        : Exception(cause) {

        fun getContentLength() = contentLength

    }

    /**
     * Fixed code 160204, used when the server reply lacks a field the flow needs, such as the
     * result file URL.
     */
    class ServerResponseInvalidException : BaseApiException(160204,
        AppContext.context.getString(R.string.server_response_invalid))

    interface TaskStorage<Key>
}
