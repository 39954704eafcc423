package com.zenmerex.moxie.fusion.presenter

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import app.editor.template.FusionFlowState
import app.fusion.task.GsonProvider
import app.fusion.task.RadarServiceProvider
import com.tellavo.framework.ext.isMainThread
import com.zenmerex.moxie.fusion.manager.TaskInfo
import com.zenmerex.moxie.fusion.view.FusionErrorViewModel
import java.util.UUID

class FusionFlowViewModel(state: SavedStateHandle) : FusionErrorViewModel(state) {

    /**
     * Backed by SavedStateHandle, so the value survives process recreation. Renaming the key loses
     * saved state.
     */
    val innerStatus: LiveData<FusionStatus>
        get() = savedState.getLiveData(STATE_INNER_STATUS)

    companion object {
        private const val STATE_INNER_STATUS = "state_inner_status"
    }

    private val radarService by lazy(RadarServiceProvider)

    private val gson by lazy(GsonProvider)

    /**
     * This is plain memory and is not saved in state, so it is empty again after process
     * recreation.
     */
    private val pendingFlowIds = HashSet<String>()

    /**
     * Moves the flow to [status]; a flow that is no longer the current one is left alone. A
     * finished status takes the flow off the pending list.
     */
    fun updateFlowStatus(flowId: String, status: FusionFlowState) {
        synchronized(pendingFlowIds) {
            val current = currentStatus() ?: return
            if (current.flowId != flowId) return
            if (status.isFinished()) {
                pendingFlowIds.remove(flowId)
            }
            post(current.copy(flowStatus = status, flowStatusDesc = status.desc))
        }
    }

    /**
     * Records the server task of the flow: its queue place, its wait and whether it is still being
     * made.
     */
    fun updateTaskInfo(flowId: String, taskInfo: TaskInfo) {
        synchronized(pendingFlowIds) {
            val current = currentStatus() ?: return
            if (current.flowId != flowId) return
            val taskInfos = HashMap(current.taskInfos)
            taskInfos[taskInfo.taskId] = taskInfo
            val processing = taskInfo.taskStatus.inProcessing()
            post(
                current.copy(
                    isVip = taskInfo.vip,
                    taskInfos = taskInfos,
                    processingTaskId = if (processing) taskInfo.taskId else null,
                    queueInfo = taskInfo.queueInfo,
                    makeWaitingTime = taskInfo.waitSeconds
                )
            )
        }
    }

    fun newFlowId(): String = UUID.randomUUID().toString()

    /**
     * Makes [flowId] the current flow, prepared and with no task yet.
     */
    fun startFlow(flowId: String, clipType: Int) {
        synchronized(pendingFlowIds) {
            pendingFlowIds.add(flowId)
            val status = FusionFlowState.FLOW_PREPARE
            post(
                FusionStatus(
                    flowId, status, status.desc, clipType, null, hashMapOf(), null, false,
                    0, null, null, 0, 0
                )
            )
        }
    }

    fun getFusionStatus(): LiveData<FusionStatus> = innerStatus

    /**
     * The ids of the server tasks the flow made, or null when it is not the current flow.
     */
    fun getFlowTaskIds(flowId: String): List<String>? {
        val current = currentStatus() ?: return null
        return if (current.flowId == flowId) current.taskInfos.keys.toList() else null
    }

    /**
     * The status last set, which a posted value reaches only later on the main thread.
     */
    @Volatile
    private var latestStatus: FusionStatus? = null

    private fun currentStatus(): FusionStatus? = latestStatus ?: innerStatus.value

    /**
     * Set at once on the main thread; from the task threads it is posted.
     */
    private fun post(status: FusionStatus) {
        latestStatus = status
        val liveData = savedState.getLiveData<FusionStatus>(STATE_INNER_STATUS)
        if (isMainThread()) {
            liveData.value = status
        } else {
            liveData.postValue(status)
        }
    }
}
