/*
 * Collects status events for one task and turns them into a JSON log. setTaskInfo supplies the
 * trace type and task id, addEvent appends timestamped events, and getLog builds a MakeTraceLog
 * only once both are set, placing the task id in a different constructor slot per type. The whole
 * trace, including its random id, can travel through a Parcel and be rebuilt by CREATOR.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable
import app.fusion.task.TaskCreateInfo
import com.google.gson.Gson
import java.util.ArrayList
import java.util.UUID

data class MakeTrace(
    private var type: TraceType? = null,
    private var taskId: String? = null,
    private val events: MutableList<MakeEvent> = mutableListOf(),
    private val id: String = UUID.randomUUID().toString()
) : Parcelable {

    fun addEvent(status: TaskStatus) {
        if (status.isLoggable()) {
            val lastEvent = events.lastOrNull()
            // Only a change of status is recorded, so statuses A, A, B, A yield the three events
            // A, B, A; on an empty list lastOrNull is null, so the first loggable status is always
            // added.
            if (lastEvent?.name != status.desc) {
                events.add(MakeEvent(status.desc, System.currentTimeMillis()))
            }
        }
    }

    fun getLog(): String? {
        // Returns null until setTaskInfo has supplied both a type and a non-empty task id.
        val type = type ?: return null
        val taskId = taskId ?: return null
        if (taskId.isEmpty()) {
            return null
        }
        // Each listed type puts taskId into its own argument position of MakeTraceLog and leaves
        // the other four null; any other type gives null and so no log.
        val traceLog = when (type) {
            TraceType.HAIR -> {
                MakeTraceLog(
                    id,
                    taskId,
                    null,
                    null,
                    null,
                    null,
                    events
                )
            }
            TraceType.MAKEUP -> {
                MakeTraceLog(
                    id,
                    null,
                    taskId,
                    null,
                    null,
                    null,
                    events
                )
            }
            TraceType.CLOTH_2D -> {
                MakeTraceLog(
                    id,
                    null,
                    null,
                    taskId,
                    null,
                    null,
                    events
                )
            }
            TraceType.ACTION_2D -> {
                MakeTraceLog(
                    id,
                    null,
                    null,
                    null,
                    taskId,
                    null,
                    events
                )
            }
            TraceType.CLOTH_3D -> {
                MakeTraceLog(
                    id,
                    null,
                    null,
                    null,
                    null,
                    taskId,
                    events
                )
            }
            else -> {
                null
            }
        }
        return if (traceLog != null) {
            Gson().toJson(traceLog)
        } else null
    }

    fun setTaskInfo(taskInfo: TaskCreateInfo) {
        type = taskInfo.type
        taskId = taskInfo.taskId
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // A 0 or 1 flag comes before the enum name so that a null type can be written; the reader
        // uses the flag to decide whether to read a name at all.
        if (type == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(type?.name)
        }
        out.writeString(taskId)
        out.writeInt(events.size)
        out.let { p ->
            events.forEach {
                it.writeToParcel(p, flags)
            }
        }
        out.writeString(id)
    }

    companion object CREATOR : Parcelable.Creator<MakeTrace> {
        override fun createFromParcel(parcel: Parcel): MakeTrace {
            val type: TraceType? = if (parcel.readInt() == 0) {
                null
            } else {
                // valueOf throws if the parceled name matches no TraceType constant.
                TraceType.valueOf(parcel.readString()!!)
            }
            val taskId: String? = parcel.readString()
            val eventsList = ArrayList<MakeEvent>()
            repeat(parcel.readInt()) {
                eventsList.add(MakeEvent.CREATOR.createFromParcel(parcel))
            }
            return MakeTrace(
                type,
                taskId,
                eventsList,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<MakeTrace?> {
            return arrayOfNulls(size)
        }
    }
}
