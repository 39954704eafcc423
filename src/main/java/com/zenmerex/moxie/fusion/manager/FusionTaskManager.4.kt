package com.zenmerex.moxie.fusion.manager

import android.util.Size
import androidx.lifecycle.LifecycleObserver

import com.galravan.mdlog.MDLog
import com.tellavo.framework.util.ImageUtil
import com.google.gson.Gson
import com.zenmerex.moxie.fusion.bean.DressFusionResult
import com.zenmerex.moxie.fusion.bean.FaceFusionTaskRequestMap
import com.zenmerex.moxie.fusion.bean.FaceFusionTaskResult
import com.zenmerex.moxie.fusion.bean.FusionTaskStatus
import com.zenmerex.moxie.fusion.bean.QueueInfo
import com.zenmerex.moxie.fusion.presenter.FusionFlowViewModel
import com.zenmerex.pep.R
import com.welnotec.FileUtil

import app.framework.base.util.AppHolder
import app.framework.base.util.DeviceHelper
import app.main.base.abtest.experiment.ExperimentKey
import app.main.base.abtest.experiment.FusionExperiment
import app.main.base.fusion.FusionResultReporter
import app.main.base.fusion.MakeupExperiment
import app.main.base.fusion.model.BaseApiException
import app.main.base.fusion.model.FusionFlowStep
import app.main.base.fusion.model.FusionSourceInfo
import app.main.base.fusion.model.TaskType
import app.main.base.image.RatioSizeType
import app.main.base.io.AppIoConfigs
import app.main.base.stat.EventTracker

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic

import okhttp3.MultipartBody

class FusionTaskManager(@JvmField val flowVM: FusionFlowViewModel) : LifecycleObserver {

    class DownloadException(e: Throwable?, val contentLength: Long, url: String) : Exception(e)

    interface TaskStorage<Key>

    /**
     * 创建妆容融合任务的ob缓存，任务失败时移除
     */
    @JvmField
    val createFaceTaskOb: HashMap<FaceFusionInfo, Observable<FusionTaskInfo>> = HashMap()

    private fun internalCheckFaceFusionTask(flow: String?, taskId: String,
                                            faceFusionInfo: FaceFusionInfo, reportType: Int,
                                            sourceInfo: FusionSourceInfo,
                                            skipReport: Boolean = false): Observable<FaceFusionTaskResult> {
        MDLog.i("make_flow", "internalCheckFaceFusionTask, flow:$flow, " +
                "sourceId:${faceFusionInfo.sourceGuid}, faceId:${faceFusionInfo.targetGuid}")
        /**
         * The same filter drives takeUntil and filter, so exactly one finished result is emitted
         * and every in-progress result is dropped.
         */
        val filter = NotProcessingFaceFusionTaskFilter
        /**
         * Polls the makeup result every 500 ms starting at once; each tick starts a new request,
         * and the stream only ends when the filter sees a result no longer processing or an error
         * occurs.
         */
        return Flowable.interval(0, 500, TimeUnit.MILLISECONDS)
                .flatMap {
                    getFusionService().getMakeupResult(taskId)
                }
                .map {
                    val result = it.getResultIfSuccess()
                    val status: FusionTaskStatus? = FusionTaskStatus.getStatusByCode(result.status)
                    var queueInfo = result.queueInfo
                    // A queued result with no queue info gets a placeholder so the flow view model
                    // always has queue data to show while queued.
                    if (status == FusionTaskStatus.STATUS_QUEUE && queueInfo == null) {
                        // 排队状态但没有排队信息时，补一个默认的排队信息
                        queueInfo = QueueInfo(1, result.serverWaitTime)
                    }
                    // Without a flow id the task is still polled, but no flow state is updated.
                    if (flow != null) {
                        flowVM.updateTaskInfo(flow,
                                TaskInfo(TaskType.MAKE_UP, taskId, result.isVip, queueInfo, result.serverWaitTime, status))
                    }
                    result
                }
                .takeUntil(filter)
                .filter(filter)
                .toObservable()
                .doOnError {
                    clearCachedMakeupTaskInfo(faceFusionInfo)
                    createFaceTaskOb.remove(faceFusionInfo)
                }
                .flatMap {
                    // Any finished status other than success is turned into an error carrying the
                    // server code; it clears the same caches as doOnError, and a blank server
                    // message falls back to the generic task-failed text.
                    if (it.status != FusionTaskStatus.STATUS_SUCCESS.code) {
                        clearCachedMakeupTaskInfo(faceFusionInfo)
                        createFaceTaskOb.remove(faceFusionInfo)
                        MDLog.i("make_flow", "internalCheckFaceFusionTask make failed, status:" +
                                "${it.status}, flowId:$flow, taskId:$taskId")
                        return@flatMap Observable.error<FaceFusionTaskResult>(BaseApiException(
                                code = it.code,
                                msg = it.message?.takeIf {
                                    it.isNotEmpty()
                                } ?: AppHolder.getApp().getString(R.string.task_failed)
                        ))
                    }
                    // A success status whose payload fails isValid becomes a
                    // ServerResponseInvalidException instead of being passed on.
                    if (!it.isValid()) {
                        return@flatMap Observable.error<FaceFusionTaskResult>(ServerResponseInvalidException())
                    }
                    // Reporting and the finished event happen only on a valid success, and only
                    // when skipReport is false.
                    if (!skipReport) {
                        FusionResultReporter.reportResult(reportType, EventTracker.EventParams(
                                sourceInfo.clipId ?: "local", sourceInfo.composeId, 1.toString()
                        ), sourceInfo.materialInfo, sourceInfo.styleInfo, sourceInfo.filtInfo)
                        EventTracker.track("mx_task_finished")
                    }
                    MDLog.i("make_flow", "internalCheckFaceFusionTask make success, " +
                            "status:${it.status}, flowId:$flow, taskId:$taskId")
                    Observable.just(it)
                }
                .subscribeOn(Schedulers.io())
    }

    /**
     * Fixed error code 160204 with a localized message, used when a successful result is not
     * valid.
     */
    class ServerResponseInvalidException : BaseApiException(160204,
            AppHolder.getApp().getString(R.string.server_response_invalid))

    /**
     * Sends the cutout guid and the ratio description; the computed pixel size is not part of the
     * request.
     */
    private fun internalCreateDressActionFusionTask(
        flow: String?,
        originalImagePath: String,
        fusionInfo: DressFusionInfo,
        sourceInfo: FusionSourceInfo,
        dressCutoutResult: DressFusionResult
    ): Observable<FusionTaskInfo> {
        MDLog.i(
            "make_flow",
            "internalCreateDressActionFusionTask, flow:$flow, " +
                    "sourceId:${fusionInfo.sourceGuid}, dressClipId:${fusionInfo.targetClipId}, " +
                    "actionId:${fusionInfo.params.actionId}"
        )
        val originalId = fusionInfo.sourceGuid
        val targetClipId = fusionInfo.targetClipId
        val actionId = fusionInfo.params.actionId
        val size = ImageUtil.getImgSize(originalImagePath)
        val widthFloat = size[0]
        val heightFloat = size[1]
        var widthInt: Int = widthFloat
        var heightInt: Int = heightFloat
        val ratioType = if (widthFloat >= heightFloat) {
            // Landscape or square sources become 1:1; a width above 720 is capped to 720x720,
            // otherwise the source width and height are kept unchanged.
            if (widthInt > 720) {
                widthInt = 720
                heightInt = 720
            }
            RatioSizeType.RATIO_1_1
        } else {
            // Portrait sources become 3:4; a width above 720 is capped to 720x960, otherwise
            // height is rederived from width, e.g. width 541 gives height 721.
            if (widthInt > 720) {
                widthInt = 720
                heightInt = 960
            } else {
                heightInt = (widthFloat * 4 / 3.0F).toInt()
            }
            RatioSizeType.RATIO_3_4
        }

        // 宽高向上取偶数
        val sizePair = Pair(ratioType, Size(widthInt % 2 + widthInt, heightInt % 2 + heightInt))

        return getFusionService().createDressActionTask(
            actionId,
            targetClipId,
            originalId,
            dressCutoutResult.guid,
            sizePair.first.desc
        ).map {
                // getResultIfSuccess is expected to throw on a failed response, so the mapping
                // below runs only for successful creation.
                val result = it.getResultIfSuccess()
                val taskId = result.taskId
                // Records the new task as processing and queues the matching check step, so the
                // flow polls this task next.
                if (flow != null) {
                    flowVM.updateTaskInfo(
                        flow, TaskInfo(
                            TaskType.DRESS_ACTION, result.taskId, result.vip ?: false,
                            result.queueInfo, result.waitingTime,FusionTaskStatus.STATUS_PROCESSING))
                    flowVM.insertNewFlow(flow, FusionFlowStep.FLOW_CHECK_DRESS_ACTION_TASK)
                }
                MDLog.i("make_flow", "internalCreateDressActionFusionTask create success, flow:$flow, " +
                        "taskId:$taskId, sourceId:${fusionInfo.sourceGuid}, dressClipId:${fusionInfo.targetClipId}, " +
                        "actionId:${fusionInfo.params.actionId}")
                FusionTaskInfo(result.vip, taskId, System.currentTimeMillis())
            }.toObservable()

    }

    private fun internalCreateDressFusionTask(flow: String?, fusionInfo: DressFusionInfo,
                                              sourceInfo: FusionSourceInfo): Observable<FusionTaskInfo> {
        MDLog.i("make_flow", "internalCreateDressFusionTask, flow:$flow, " +
                "sourceId:${fusionInfo.sourceGuid}, dressId:${fusionInfo.targetDressId}")
        val sourceGuid = fusionInfo.sourceGuid
        val targetDressId = fusionInfo.targetDressId
        // Sends the device id, the log map, the clip id, the experiment value and the headdress
        // flag along with the source and dress ids.
        return getFusionService().createDressTask(sourceGuid, targetDressId, DeviceHelper.getDeviceId(AppHolder.getApp()),
            sourceInfo.logMap, sourceInfo.clipId, FusionExperiment.get(ExperimentKey.FUSION_EXPERIMENTAL),fusionInfo.params.headdress
        )
                .map {
                    val result = it.getResultIfSuccess()
                    val taskId = result.taskId
                    if (flow != null) {
                        flowVM.updateTaskInfo(flow, TaskInfo(TaskType.DRESS, result.taskId, result.isVip,
                                result.queueInfo, result.waitingTime,
                                FusionTaskStatus.STATUS_PROCESSING))
                        // Queues the cloth-task check step that follows dress task creation.
                        flowVM.insertNewFlow(flow, FusionFlowStep.FLOW_CHECK_CLOTH_TASK)
                    }
                    MDLog.i("make_flow", "internalCreateDressFusionTask create success, flow:$flow, " +
                            "taskId:$taskId, sourceId:${fusionInfo.sourceGuid}, dressId:${fusionInfo.targetDressId}")
                    FusionTaskInfo(it.getResultIfSuccess().isVip, taskId, System.currentTimeMillis())
                }.toObservable()
    }

    /**
     * Builds a multipart request with a single face map entry pairing the matrix with the target
     * face guid.
     */
    private fun internalCreateFaceFusionTask(flow: String?, matrixInfo: MatrixInfo,
                                             faceFusionInfo: FaceFusionInfo, sourceInfo: FusionSourceInfo): Observable<FusionTaskInfo> {
        MDLog.i("make_flow", "internalCreateFaceFusionTask, flow:$flow, " +
                "sourceId:${faceFusionInfo.sourceGuid}, faceId:${faceFusionInfo.targetGuid}")
        val sourceGuid = faceFusionInfo.sourceGuid
        val faceGuid = faceFusionInfo.targetGuid
        val tasks = ArrayList<FaceFusionTaskRequestMap>()
        tasks.add(FaceFusionTaskRequestMap(matrixInfo.matrix, faceGuid))

        val fileBuilder = MultipartBody.Part.createFormData("raw", sourceGuid)
        val taskList = MultipartBody.Part.createFormData("maps", Gson().toJson(tasks))
        val sizeBuilder = MultipartBody.Part.createFormData("m_size", matrixInfo.faceSize.toString())
        val makeupExperimental = MultipartBody.Part.createFormData("experimental",
                MakeupExperiment.getExperimental().toString())
        val makeupParamsBuilder = MultipartBody.Part.createFormData("ext", Gson().toJson(faceFusionInfo.makeupParams))
        val deviceId = MultipartBody.Part.createFormData("uuid_device", DeviceHelper.getDeviceId(AppHolder.getApp()))
        val logMap = MultipartBody.Part.createFormData("logMap", sourceInfo.logMap)
        // The clip_id part is left out entirely when the source has no clip id.
        val clipId: MultipartBody.Part? = sourceInfo.clipId?.let {
            MultipartBody.Part.createFormData("clip_id", it)
        }

        return getFusionService().createMakeupTask(match = fileBuilder, maps = taskList, mSize = sizeBuilder,
                ext = makeupParamsBuilder, uuidDevice = deviceId, logMap = logMap,
                clipId = clipId, experimental = makeupExperimental)
                .map {
                    val result = it.getResultIfSuccess()
                    val taskId = result.taskId
                    if (flow != null) {
                        flowVM.updateTaskInfo(flow, TaskInfo(TaskType.MAKE_UP, result.taskId, result.isVip,
                                result.queueInfo, result.waitingTime,
                                FusionTaskStatus.STATUS_PROCESSING))
                        // Queues the makeup-task check step that follows face task creation.
                        flowVM.insertNewFlow(flow, FusionFlowStep.FLOW_CHECK_MAKEUP_TASK)
                    }
                    MDLog.i("make_flow", "internalCreateFaceFusionTask create success, flow:$flow, " +
                            "taskId:$taskId, sourceId:${faceFusionInfo.sourceGuid}, faceId:${faceFusionInfo.targetGuid}")
                    FusionTaskInfo(it.getResultIfSuccess().isVip, taskId, System.currentTimeMillis())
                }.toObservable()
    }

    companion object {
        @JvmStatic
        fun clearCaches() {
            FileUtil.delAllFile(AppIoConfigs.getMakeupResultCacheDir().absolutePath)
            FileUtil.delAllFile(AppIoConfigs.getClothTaskResultCacheDir().absolutePath)
            FileUtil.delAllFile(AppIoConfigs.getActionOutputCacheDir().absolutePath)
        }

    }

}
