/*
 * Tracks one fusion flow: its type, id, state, current task info, failure message and the queue
 * and make durations, with a FusionFlowLogMap journal kept beside them. Setting status appends a
 * FlowEventLog to the journal, and setting taskInfo stores the first task id for each stage and
 * fills the duration totals. The journal and the rollback flag are left out of equals, hashCode,
 * copy and the parcel, so a copied or unparcelled flow starts with an empty journal.
 */
package com.zenmerex.moxie.fusion.manager

import android.os.Parcel
import android.os.Parcelable
import app.editor.template.FusionFlowState
import app.editor.template.FusionStage
import app.fusion.ui.MakeFailedMsgCreator

import com.zenmerex.moxie.fusion.view.MakeFailedMsg

@Deprecated(" ")
class FusionFlow(
    type: Int,
    flowId: String?,
    status: FusionFlowState = FusionFlowState.FLOW_IDLE,
    taskInfo: TaskInfo? = null,
    errorInfo: MakeFailedMsg? = null,
    totalQueueSeconds: Int = 0,
    totalMakeSeconds: Int = 0,
) : Parcelable {

    /**
     * 是否存在回退逻辑
     */
    private var rollback = false

    val type: Int = type

    /**
     * identifier
     */
    val flowId: String? = flowId

    /**
     * 逻辑流状态
     */
    var status: FusionFlowState = status
        set(value) {
            // Assigning the same state again is ignored, so no duplicate entry is logged.
            if (field == value) return
            field = value
            // Once FLOW_ROLLBACK has been seen, rollback stays true, so this event and every later
            // one is logged as a rollback node.
            if (value == FusionFlowState.FLOW_ROLLBACK) {
                rollback = true
            }
            with(field) {
                logMap.event.add(
                    FlowEventLog(
                        name = this.desc,
                        rollback = rollback,
                        time = System.currentTimeMillis(),
                    )
                )
            }
        }

    var taskInfo: TaskInfo? = taskInfo
        set(value) {
            // The !! throws on a null value before the field changes.
            field = value!!
            with(value) {
                // Only the first task id seen for MAKE_UP, DRESS and DRESS_ACTION is kept, and
                // other stages are not recorded in the log.
                when (taskType) {
                    FusionStage.MAKE_UP -> {
                        if (logMap.makeupTaskId.isNullOrEmpty()) {
                            logMap.makeupTaskId = taskId
                        }
                    }
                    FusionStage.DRESS -> {
                        if (logMap.clothTaskId.isNullOrEmpty()) {
                            logMap.clothTaskId = taskId
                        }
                    }
                    FusionStage.DRESS_ACTION -> {
                        if (logMap.actionTaskId.isNullOrEmpty()) {
                            logMap.actionTaskId = taskId
                        }
                    }
                    else -> {}
                }
                // The queue total is filled only while it is zero or below. Missing queue info or
                // a negative wait gives 0; for example, a waitTime of -5 stores 0.
                if (totalQueueSeconds <= 0) {
                    totalQueueSeconds = queueInfo?.waitTime ?: 0
                    if (totalQueueSeconds <= 0) {
                        totalQueueSeconds = 0
                    }
                }
                // The make total comes from waitSeconds only while it is unset, and here a
                // negative value is stored as it is.
                if (totalMakeSeconds <= 0) {
                    totalMakeSeconds = waitSeconds
                }
            }
        }
    var errorInfo: MakeFailedMsg? = errorInfo
    var totalQueueSeconds: Int = totalQueueSeconds
        /**
         * The total changes only through the constructor or the taskInfo setter.
         */
        private set
    var totalMakeSeconds: Int = totalMakeSeconds
        private set

    /**
     * 逻辑流事件日志
     */
    val logMap: FusionFlowLogMap = FusionFlowLogMap(
        flowId = flowId,
        makeupTaskId = null,
        clothTaskId = null,
        actionTaskId = null,
        type = type,
        event = mutableListOf(),
    )

    /**
     * The new flow gets its own empty journal with rollback false, and the values passed in do not
     * go through the setters.
     */
    fun copy(
        type: Int = this.type,
        flowId: String? = this.flowId,
        status: FusionFlowState = this.status,
        taskInfo: TaskInfo? = this.taskInfo,
        errorInfo: MakeFailedMsg? = this.errorInfo,
        totalQueueSeconds: Int = this.totalQueueSeconds,
        totalMakeSeconds: Int = this.totalMakeSeconds,
    ): FusionFlow {
        return FusionFlow(type, flowId, status, taskInfo, errorInfo, totalQueueSeconds, totalMakeSeconds)
    }

    /**
     * Only the constructor values are compared, so flows whose journals differ can still be equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FusionFlow) return false
        if (type != other.type) return false
        if (flowId != other.flowId) return false
        if (status != other.status) return false
        if (taskInfo != other.taskInfo) return false
        if (errorInfo != other.errorInfo) return false
        if (totalQueueSeconds != other.totalQueueSeconds) return false
        return totalMakeSeconds == other.totalMakeSeconds
    }

    /**
     * Hashes the same fields that equals compares, combined with the multiplier 31.
     */
    override fun hashCode(): Int {
        var result = type.hashCode()
        result = result * 31 + (flowId?.hashCode() ?: 0)
        result = result * 31 + status.hashCode()
        result = result * 31 + (taskInfo?.hashCode() ?: 0)
        result = result * 31 + (errorInfo?.hashCode() ?: 0)
        result = result * 31 + totalQueueSeconds.hashCode()
        result = result * 31 + totalMakeSeconds.hashCode()
        return result
    }

    override fun toString(): String {
        return "FusionFlow(type=$type, flowId=$flowId, status=$status, taskInfo=$taskInfo, " +
            "errorInfo=$errorInfo, totalQueueSeconds=$totalQueueSeconds, totalMakeSeconds=$totalMakeSeconds)"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes type, flowId and the status enum name, then a 0/1 presence marker before taskInfo and
     * another before errorInfo, then both totals.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(type)
        dest.writeString(flowId)
        dest.writeString(status.name)
        if (taskInfo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            taskInfo?.writeToParcel(dest, flags)
        }

        if (errorInfo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            errorInfo?.writeToParcel(dest, flags)
        }

        dest.writeInt(totalQueueSeconds)
        dest.writeInt(totalMakeSeconds)
    }


    companion object CREATOR : Parcelable.Creator<FusionFlow> {
        override fun createFromParcel(parcel: Parcel): FusionFlow {
            val type = parcel.readInt()
            val flowId = parcel.readString()
            // valueOf throws if the stored name matches no FusionFlowState constant.
            val status = FusionFlowState.valueOf(parcel.readString()!!)
            return FusionFlow(
                type = type,
                flowId = flowId,
                status = status,
                taskInfo = if (parcel.readInt() != 0) {
                    TaskInfo.CREATOR.createFromParcel(parcel)
                } else null,
                errorInfo = if (parcel.readInt() != 0) {
                    MakeFailedMsgCreator().createFromParcel(parcel)
                } else null,
                totalQueueSeconds = parcel.readInt(),
                totalMakeSeconds = parcel.readInt(),
            )
        }

        override fun newArray(size: Int): Array<FusionFlow?> {
            return arrayOfNulls(size)
        }
    }
}
