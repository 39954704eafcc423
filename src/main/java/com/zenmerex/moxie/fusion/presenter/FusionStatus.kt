/*
 * Parcelable snapshot of one fusion flow's progress: its state and description, clip type, VIP
 * flag, server tasks keyed by task id, the task now processing, queue details, wait times and any
 * error message. Equality and hashing are written out over all thirteen properties, and toString
 * serialises the snapshot to JSON.
 */
package com.zenmerex.moxie.fusion.presenter

import android.os.Parcelable
import app.editor.template.FusionFlowState
import com.google.gson.Gson
import com.zenmerex.moxie.fusion.bean.QueueInfo
import com.zenmerex.moxie.fusion.manager.TaskInfo
import com.zenmerex.moxie.fusion.view.MakeFailedMsg
import kotlinx.parcelize.Parcelize

@Parcelize
data class FusionStatus(
    val flowId: String?,
    val flowStatus: FusionFlowState,
    val flowStatusDesc: String?,
    val clipType: Int,
    val isVip: Boolean?,
    val taskInfos: HashMap<String, TaskInfo>,
    val processingTaskId: String?,
    val isRollback: Boolean,
    val queueTotalWaitingTime: Int,
    val queueInfo: QueueInfo?,
    val errorMsg: MakeFailedMsg?,
    val totalWaitingTime: Int,
    val makeWaitingTime: Int
) : Parcelable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact FusionStatus class; a null other has a null javaClass and is rejected
        // here too.
        if (other?.javaClass != FusionStatus::class.java) return false

        other as FusionStatus
        if (flowId != other.flowId) return false
        if (flowStatus != other.flowStatus) return false
        if (flowStatusDesc != other.flowStatusDesc) return false
        if (clipType != other.clipType) return false
        if (isVip != other.isVip) return false
        // Compares the maps by their entries, so two snapshots holding equal tasks in different
        // HashMap instances are still equal.
        if (taskInfos != other.taskInfos) return false
        if (processingTaskId != other.processingTaskId) return false
        if (isRollback != other.isRollback) return false
        if (queueTotalWaitingTime != other.queueTotalWaitingTime) return false
        if (queueInfo != other.queueInfo) return false
        if (errorMsg != other.errorMsg) return false
        if (totalWaitingTime != other.totalWaitingTime) return false
        if (makeWaitingTime != other.makeWaitingTime) return false

        return true
    }

    override fun hashCode(): Int {
        // Null properties add 0, and each step multiplies by 31, so statuses that are equal under
        // equals always get the same hash.
        var result = flowId?.hashCode() ?: 0
        result = 31 * result + flowStatus.hashCode()
        result = 31 * result + (flowStatusDesc?.hashCode() ?: 0)
        result = 31 * result + clipType
        result = 31 * result + (isVip?.hashCode() ?: 0)
        result = 31 * result + taskInfos.hashCode()
        result = 31 * result + (processingTaskId?.hashCode() ?: 0)
        result = 31 * result + isRollback.hashCode()
        result = 31 * result + queueTotalWaitingTime
        result = 31 * result + (queueInfo?.hashCode() ?: 0)
        result = 31 * result + (errorMsg?.hashCode() ?: 0)
        result = 31 * result + totalWaitingTime
        result = 31 * result + makeWaitingTime
        return result
    }

    override fun toString(): String {
        // Builds a new Gson on each call and serialises every field it reaches, including the task
        // map and queue info.
        return Gson().toJson(this)
    }
}
