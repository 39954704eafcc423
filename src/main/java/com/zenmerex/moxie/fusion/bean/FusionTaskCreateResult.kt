/*
 * Holds the result of creating a fusion task, mapped by Gson from snake_case JSON keys and passed
 * between Android components as a Parcelable. The parcel constructor and writeToParcel must keep
 * the same order: task id, then a 1/0 presence flag before each nullable value, then the wait
 * time.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class FusionTaskCreateResult(
    @SerializedName("task_id")
    val taskId: String,
    @SerializedName("is_vip")
    val vip: Int?,
    @SerializedName("queued")
    val queued: Int?,
    @SerializedName("queue")
    val queueInfo: QueueInfo?,
    @SerializedName("wait_time")
    val waitingTime: Int
) : Parcelable {

    /**
     * Reads the values back in the order writeToParcel wrote them. For example, if vip was null,
     * only 0 was written, so the next readInt is the flag for queued.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        if (parcel.readInt() != 0) {
            parcel.readInt()
        } else {
            null
        },
        if (parcel.readInt() != 0) {
            parcel.readInt()
        } else {
            null
        },
        if (parcel.readInt() != 0) {
            QueueInfo.CREATOR.createFromParcel(parcel)
        } else {
            null
        },
        parcel.readInt())
    

    /**
     * Only exactly 1 counts, so null or any other number gives false.
     */
    fun isQueued(): Boolean = queued == 1

    fun isVip(): Boolean = vip == 1

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(taskId)
        if (vip != null) {
            parcel.writeInt(1)
            parcel.writeInt(vip)
        } else {
            parcel.writeInt(0)
        }
        if (queued != null) {
            parcel.writeInt(1)
            parcel.writeInt(queued)
        } else {
            parcel.writeInt(0)
        }
        if (queueInfo != null) {
            parcel.writeInt(1)
            // The nested QueueInfo is written inline, and the constructor reads it back through
            // QueueInfo.CREATOR.
            queueInfo.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(waitingTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FusionTaskCreateResult> {
        override fun createFromParcel(parcel: Parcel): FusionTaskCreateResult {
            return FusionTaskCreateResult(parcel)
        }

        override fun newArray(size: Int): Array<FusionTaskCreateResult?> {
            return arrayOfNulls(size)
        }
    }
}
