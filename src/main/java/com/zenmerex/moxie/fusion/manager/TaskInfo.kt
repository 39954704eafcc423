/*
 * Parcelable snapshot of a fusion task's stage, id, VIP flag, optional queue info, wait time and
 * mutable status; TaskInfoCreator must read the fields back in exactly the order writeToParcel
 * writes them.
 */
package com.zenmerex.moxie.fusion.manager

import android.os.Parcel
import android.os.Parcelable
import app.editor.template.FusionStage
import app.editor.template.TaskInfoCreator
import com.zenmerex.moxie.fusion.bean.FusionTaskStatus
import com.zenmerex.moxie.fusion.bean.QueueInfo

data class TaskInfo(
    val taskType: FusionStage,
    val taskId: String,
    val vip: Boolean,
    val queueInfo: QueueInfo?,
    val waitSeconds: Int,
    var taskStatus: FusionTaskStatus,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Enums are written as their name strings rather than ordinals.
        out.writeString(taskType.name)
        out.writeString(taskId)
        // The Boolean is stored as 1 or 0.
        out.writeInt(if (vip) 1 else 0)
        // A 0 or 1 marker precedes the queue info so the reader knows whether QueueInfo data
        // follows.
        if (queueInfo == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            queueInfo?.writeToParcel(out, flags)
        }
        out.writeInt(waitSeconds)
        out.writeString(taskStatus.name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TaskInfo> = TaskInfoCreator()
    }
}
