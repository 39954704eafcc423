package com.zenmerex.moxie.fusion.manager

import androidx.lifecycle.LifecycleObserver
import com.galravan.mdlog.MDLog
import com.zenmerex.moxie.fusion.bean.DressActionFusionTaskResult
import com.zenmerex.moxie.fusion.bean.DressFusionTaskResult
import com.zenmerex.moxie.fusion.bean.FusionTaskStatus
import com.zenmerex.moxie.fusion.bean.QueueInfo
import com.zenmerex.moxie.fusion.presenter.FusionFlowViewModel
import com.zenmerex.moxie.fusion.view.MakeFailedMsg
import com.welnotec.FileUtil
import common.client.core.fusion.FusionResultReporter
import common.client.core.fusion.task.BaseApiException
import common.client.core.fusion.task.FusionSourceInfo
import common.client.core.fusion.task.TailVideoCache
import common.client.core.fusion.task.TaskType
import common.client.core.io.AppIoConfigs
import common.client.core.stats.EventTracker
import common.framework.base.util.AppContext
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic

class FusionTaskManager(@JvmField val flowVM: FusionFlowViewModel) : LifecycleObserver {

    /**
     * The task maps are wrapped with synchronizedMap because they are written from io-scheduler
     * polling callbacks as well as from callers.
     */
    @JvmField
    val taskByFaceFInfo: MutableMap<FaceFusionInfo, FusionTaskInfo> = Collections.synchronizedMap(HashMap())
    @JvmField
    val taskByDressFInfo: MutableMap<DressFusionInfo, FusionTaskInfo> = Collections.synchronizedMap(HashMap())
    @JvmField
    val taskByDressActionFInfo: MutableMap<DressFusionInfo, FusionTaskInfo> = Collections.synchronizedMap(HashMap())

    /**
     * Holds in-flight create Singles keyed by dress info, so repeat requests can share one
     * creation. This is a plain HashMap with no synchronization, unlike the task maps above.
     */
    @JvmField
    val createDressTaskOb: HashMap<DressFusionInfo, Single<FusionTaskInfo>> = HashMap()
    @JvmField
    val createDressActionTaskOb: HashMap<DressFusionInfo, Single<FusionTaskInfo>> = HashMap()

    interface TaskStorage<Key>

    private fun getDiskValidCachedDressFusionTaskInfo(flow: String?, dressInfo: DressFusionInfo): FusionTaskInfo? {
        MDLog.i(TAG, "getDiskValidCachedDressFusionTaskId, flowId:$flow, sourceId:${dressInfo.sourceGuid}, dressId:${dressInfo.targetDressId}")
        val fusionTaskInfo = getDressTaskStorage().get(dressInfo)
        return if (fusionTaskInfo != null) {
            // The entry lives for 24 hours from createTime, which is 86,400,000 ms.
            val expireTime = fusionTaskInfo.createTime + 24 * 3600L * 1000L
            // A createTime of 0 gives expireTime = 86,400,000 (24 * 3600 * 1000), which is still
            // in range, so such entries count as expired. Only an entry whose computed expiry is
            // at or before 0, or not yet reached, survives. For example, createTime = 1,000 gives
            // expireTime = 86,401,000, and the entry is dropped once the clock passes that value.
            if (expireTime in 1..(System.currentTimeMillis() - 1)) {
                clearCachedDressTaskInfo(dressInfo)
                MDLog.e(TAG, "getDiskValidCachedDressFusionTaskId expired, flowId:$flow, sourceId:${dressInfo.sourceGuid}, dressId:${dressInfo.targetDressId}")
                return null
            }
            // A disk hit is copied into the memory map, so later lookups take the memory path and
            // skip storage.
            taskByDressFInfo[dressInfo] = fusionTaskInfo
            MDLog.i(TAG, "getDiskValidCachedDressFusionTaskId hit cache, flowId:$flow, sourceId:${dressInfo.sourceGuid}, dressId:${dressInfo.targetDressId}")
            fusionTaskInfo
        } else {
            null
        }
    }

    private fun getMemoryValidCachedDressFusionTaskInfo(flow: String?, dressInfo: DressFusionInfo): FusionTaskInfo? {
        MDLog.i(TAG, "getMemoryValidCachedDressFusionTaskId, flowId:$flow, sourceId:${dressInfo.sourceGuid}, dressId:${dressInfo.targetDressId}")
        val fusionTaskInfo = taskByDressFInfo[dressInfo]
        return if (fusionTaskInfo != null) {
            val expireTime = fusionTaskInfo.createTime + 24 * 3600L * 1000L
            // Uses the same 24-hour rule as the disk lookup. An expired entry is removed only from
            // the memory map here, and the disk copy is left alone.
            if (expireTime in 1..(System.currentTimeMillis() - 1)) {
                taskByDressFInfo.remove(dressInfo)
                MDLog.e(TAG, "getMemoryValidCachedDressFusionTaskId expired, flowId:$flow, sourceId:${dressInfo.sourceGuid}, dressId:${dressInfo.targetDressId}")
                return null
            }
            MDLog.i(TAG, "getMemoryValidCachedDressFusionTaskId hit cache, flowId:$flow, sourceId:${dressInfo.sourceGuid}, dressId:${dressInfo.targetDressId}")
            fusionTaskInfo
        } else {
            null
        }
    }

    private fun getMemoryValidCachedDressActionFusionTaskInfo(flow: String?, dressInfo: DressFusionInfo): FusionTaskInfo? {
        MDLog.i(TAG, "getMemoryValidCachedDressActionFusionTaskInfo, flowId:$flow, sourceId:${dressInfo.sourceGuid}, dressClipId:${dressInfo.targetClipId}, actionId:${dressInfo.params.actionId}")
        val fusionTaskInfo = taskByDressActionFInfo[dressInfo]
        return if (fusionTaskInfo != null) {
            val expireTime = fusionTaskInfo.createTime + 24 * 3600L * 1000L
            // Uses the same 24-hour rule as the other lookups. An expired entry leaves the action
            // map only, and action storage is not touched.
            if (expireTime in 1..(System.currentTimeMillis() - 1)) {
                taskByDressActionFInfo.remove(dressInfo)
                MDLog.e(TAG, "getMemoryValidCachedDressActionFusionTaskInfo expired, flowId:$flow, sourceId:${dressInfo.sourceGuid}, dressClipId:${dressInfo.targetClipId}, actionId:${dressInfo.params.actionId}")
                return null
            }
            MDLog.i(TAG, "getMemoryValidCachedDressActionFusionTaskInfo hit cache, flowId:$flow, sourceId:${dressInfo.sourceGuid}, dressClipId:${dressInfo.targetClipId}, actionId:${dressInfo.params.actionId}")
            fusionTaskInfo
        } else {
            null
        }
    }

    private fun getDiskValidCachedFaceFusionTaskInfo(flow: String?, faceInfo: FaceFusionInfo): FusionTaskInfo? {
        MDLog.i(TAG, "getDiskValidCachedFaceFusionTaskId, flowId:$flow, sourceId:${faceInfo.sourceGuid}, faceId:${faceInfo.targetGuid}")
        val fusionTaskInfo = getFaceTaskStorage().get(faceInfo)
        return if (fusionTaskInfo != null) {
            val expireTime = fusionTaskInfo.createTime + 24 * 3600L * 1000L
            if (expireTime in 1..(System.currentTimeMillis() - 1)) {
                clearCachedMakeupTaskInfo(faceInfo)
                MDLog.e(TAG, "getDiskValidCachedFaceFusionTaskId expired, flowId:$flow, sourceId:${faceInfo.sourceGuid}, faceId:${faceInfo.targetGuid}")
                return null
            }
            // A disk hit is copied into the memory map, so later lookups take the memory path and
            // skip storage.
            taskByFaceFInfo[faceInfo] = fusionTaskInfo
            MDLog.e(TAG, "getDiskValidCachedFaceFusionTaskId hit cache, flowId:$flow, sourceId:${faceInfo.sourceGuid}, faceId:${faceInfo.targetGuid}")
            fusionTaskInfo
        } else {
            null
        }
    }

    private fun getMemoryValidCachedFaceFusionTaskInfo(flow: String?, faceInfo: FaceFusionInfo): FusionTaskInfo? {
        MDLog.i(TAG, "getMemoryValidCachedFaceFusionTaskId, flowId:$flow, sourceId:${faceInfo.sourceGuid}, faceId:${faceInfo.targetGuid}")
        val fusionTaskInfo = taskByFaceFInfo[faceInfo]
        return if (fusionTaskInfo != null) {
            val expireTime = fusionTaskInfo.createTime + 24 * 3600L * 1000L
            if (expireTime in 1..(System.currentTimeMillis() - 1)) {
                taskByFaceFInfo.remove(faceInfo)
                MDLog.e(TAG, "getMemoryValidCachedFaceFusionTaskId expired, flowId:$flow, sourceId:${faceInfo.sourceGuid}, faceId:${faceInfo.targetGuid}")
                return null
            }
            MDLog.i(TAG, "getMemoryValidCachedFaceFusionTaskId hit cache, flowId:$flow, sourceId:${faceInfo.sourceGuid}, faceId:${faceInfo.targetGuid}")
            fusionTaskInfo
        } else {
            null
        }
    }

    /**
     * Converts the throwable into a failure message and posts it for the given flow.
     */
    private fun handleMakeThrowable(thr: Throwable, flowId: String) {
        val failedInfo = MakeFailedMsg.fromThrowable(thr)
        flowVM.postMakeFailed(flowId, failedInfo)
    }

    @Suppress("SameParameterValue")
    private fun internalCheckDressFusionTask(flow: String?, taskId: String, dressInfo: DressFusionInfo, fuseType: Int, entryInfo: FusionSourceInfo): Single<DressFusionTaskResult> {
        MDLog.i(TAG, "internalCheckDressFusionTask, flow:$flow, sourceId:${dressInfo.sourceGuid}, dressId:${dressInfo.targetDressId}")
        // passes a result once the task has left the queue and is no longer processing
        val isTaskDone = Predicate<DressFusionTaskResult> {
            val status = FusionTaskStatus.getStatusByCode(it.taskStatus)
            status != FusionTaskStatus.STATUS_QUEUE && status != FusionTaskStatus.STATUS_PROCESSING
        }
        // Polls immediately and then every 500 ms, so the first status check does not wait a full
        // interval. The chain below ends at the first result that passes isTaskDone, and that
        // becomes the Single's value.
        return Flowable
                .interval(0, 500, TimeUnit.MILLISECONDS)
                .a { getFusionService().checkDressTask(taskId) }
                .map {
                    val result = it.data
                    val statusEnum = FusionTaskStatus.getStatusByCode(result.taskStatus)
                    var queueInfo = result.queueInfo
                    // A task can report a queued status with no queue details. A position of 1
                    // with the server wait time is then substituted, so observers always see queue
                    // info while the task is queued.
                    if (statusEnum == FusionTaskStatus.STATUS_QUEUE && queueInfo == null) {
                        queueInfo = QueueInfo(1, result.serverWaitTime)
                    }
                    // Progress is posted only when there is a flow id. With a null flow the task
                    // is still polled and the result still returned.
                    if (flow != null) {
                        val taskInfo = TaskInfo(TaskType.DRESS, taskId, result.isVip, queueInfo, result.serverWaitTime, statusEnum)
                        flowVM.postTaskInfo(flow, taskInfo)
                    }
                    result
                }
                .a(isTaskDone)
                .b(isTaskDone)
                .b()
                .doOnError {
                    clearCachedDressTaskInfo(dressInfo)
                    createDressTaskOb.remove(dressInfo)
                }
                .flatMap {
                    // Every final status other than success counts as failure. The caches are
                    // cleared before returning the error, so a failed task id is never served from
                    // cache again.
                    if (it.taskStatus != FusionTaskStatus.STATUS_SUCCESS.code) {
                        clearCachedDressTaskInfo(dressInfo)
                        createDressTaskOb.remove(dressInfo)
                        MDLog.i(TAG, "internalCheckDressFusionTask make failed, status:${it.taskStatus}, flowId:$flow, taskId:$taskId")
                        // An empty or missing server message falls back to the generic localized
                        // task_failed text.
                        val msg = if (it.message.isNullOrEmpty()) {
                            AppContext.context.getString(com.zenmerex.pep.R.string.task_failed)
                        } else {
                            it.message
                        }
                        return@flatMap Single.error<DressFusionTaskResult>(BaseApiException(it.code, msg))
                    }

                    // On an invalid success response the caches are kept and only
                    // ServerResponseInvalidException is raised. This differs from the
                    // failed-status branch above.
                    if (!it.isValid()) {
                        return@flatMap Single
                                .error<DressFusionTaskResult>(ServerResponseInvalidException())
                    }
                    // Completion is reported only for a valid success. A missing entry source is
                    // recorded as "local".
                    FusionResultReporter.report(fuseType, EventTracker.EventParams(entryInfo.source
                            ?: "local", entryInfo.entrance, "2"), entryInfo.itemType, entryInfo.itemId, entryInfo.itemExtra)
                    EventTracker.track("mx_task_finished")
                    MDLog.i(TAG, "internalCheckDressFusionTask make success, status:${it.taskStatus}, flowId:$flow, taskId:$taskId")
                    return@flatMap Single.just<DressFusionTaskResult>(it)
                }
                .subscribeOn(Schedulers.io())
    }

    @Suppress("SameParameterValue")
    private fun internalCheckDressActionFusionTask(
            flow: String?,
            taskId: String,
            dressInfo: DressFusionInfo,
            fuseType: Int,
            entryInfo: FusionSourceInfo
    ): Single<DressActionFusionTaskResult> {

        MDLog.i(TAG,
                "internalCheckDressActionFusionTask, flow:$flow, sourceId:${dressInfo.sourceGuid}, dressClipId:${dressInfo.targetClipId}, actionId:${dressInfo.params.actionId}")

        // passes a result once the task has left the queue and is no longer processing
        val isTaskDone = Predicate<DressActionFusionTaskResult> {
            val status = FusionTaskStatus.getStatusByCode(it.taskStatus)
            status != FusionTaskStatus.STATUS_QUEUE && status != FusionTaskStatus.STATUS_PROCESSING
        }

        // Action tasks are polled every 1000 ms, half as often as dress tasks, starting
        // immediately.
        return  Flowable
                .interval(0, 1000, TimeUnit.MILLISECONDS)
                .a { getFusionService().checkDressActionTask(taskId) }
                .map {
                    val result = it.data
                    // When a tail video URL is present it is cached during polling, including in
                    // progress states, and only if TailVideoCache does not already hold it.
                    val tailVideo = result.tailVideo
                    if(tailVideo != null){
                        val migrateUrl = tailVideo.url
                        if(migrateUrl != null && !TailVideoCache.isCached(migrateUrl)){
                            TailVideoCache.cache(migrateUrl)
                        }
                    }
                    val statusEnum = FusionTaskStatus.getStatusByCode(result.taskStatus)
                    var queueInfo = result.queueInfo
                    if (statusEnum == FusionTaskStatus.STATUS_QUEUE && queueInfo == null) {
                        queueInfo = QueueInfo(1, result.serverWaitTime)
                    }
                    if (flow != null) {
                        // vip is nullable here, so anything other than true is passed as non-VIP.
                        val taskInfo = TaskInfo(TaskType.DRESS_ACTION, taskId, result.vip == true, queueInfo, result.serverWaitTime, statusEnum)
                        flowVM.postTaskInfo(flow, taskInfo)
                    }
                    result
                }
                .a(isTaskDone)
                .b(isTaskDone)
                .b()
                .doOnError {
                    getDressActionTaskStorage().remove(dressInfo)
                    taskByDressActionFInfo.remove(dressInfo)
                    createDressActionTaskOb.remove(dressInfo)
                }
                .flatMap {
                    // Every final status other than success counts as failure. All three action
                    // caches are cleared before returning the error, so the failed task is never
                    // reused.
                    if (it.taskStatus != FusionTaskStatus.STATUS_SUCCESS.code) {
                        getDressActionTaskStorage().remove(dressInfo)
                        taskByDressActionFInfo.remove(dressInfo)
                        createDressActionTaskOb.remove(dressInfo)
                        MDLog.i(TAG, "internalCheckDressActionFusionTask make failed, status:${it.taskStatus}, flowId:$flow, taskId:$taskId")
                        val msg = if (it.message.isNullOrEmpty()) {
                            AppContext.context.getString(com.zenmerex.pep.R.string.task_failed)
                        } else {
                            it.message
                        }
                        return@flatMap Single.error<DressActionFusionTaskResult>(BaseApiException(it.code, msg))
                    }
                    if (!it.isValid()) {
                        return@flatMap Single
                                .error<DressActionFusionTaskResult>(ServerResponseInvalidException())
                    }
                    FusionResultReporter.report(fuseType, EventTracker.EventParams(entryInfo.source
                            ?: "local", entryInfo.entrance, "2"), entryInfo.itemType, entryInfo.itemId, entryInfo.itemExtra)
                    EventTracker.track("mx_task_finished")
                    MDLog.i(TAG, "internalCheckDressActionFusionTask make success, status:${it.taskStatus}, flowId:$flow, taskId:$taskId")
                    Single.just(it)
                }
                .subscribeOn(Schedulers.io())
    }

    class ContentLengthException(cause: Throwable?, val contentLength: Long, url: String) : Exception(cause)

    /**
     * Signals a success status whose payload failed isValid(), using code 160204 with a localized
     * message.
     */
    class ServerResponseInvalidException : BaseApiException(160204, AppContext.context.getString(com.zenmerex.pep.R.string.server_response_invalid))

    companion object {
        private const val TAG = "make_flow"

        /**
         * Deletes every file in the makeup, cloth task and action output result cache directories.
         * The in-memory task maps and task storage are not cleared here.
         */
        @JvmStatic
        fun clearCaches() {
            FileUtil.delAllFile(AppIoConfigs.getMakeupResultCacheDir().absolutePath)
            FileUtil.delAllFile(AppIoConfigs.getClothTaskResultCacheDir().absolutePath)
            FileUtil.delAllFile(AppIoConfigs.getActionOutputCacheDir().absolutePath)
        }
    }
}
