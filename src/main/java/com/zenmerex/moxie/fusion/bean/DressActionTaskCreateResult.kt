/*
 * Holds the server's reply to creating a dress action task, parsed by Gson and exposed through
 * IApiTaskResult. Helpers turn the raw can_make, task_times and queued fields into yes or no
 * answers. It is passed between components as a Parcelable, and writeToParcel and CREATOR must
 * keep the same field order.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class DressActionTaskCreateResult(@SerializedName("task_id") val taskId: String,
                                       @SerializedName("is_vip") val vip: Boolean?,
                                       @SerializedName("queued") val queued: Int?,
                                       @SerializedName("queue") val queueInfo: QueueInfo?,
                                       @SerializedName("wait_time") val waitingTime: Int,
                                       @SerializedName("can_make") val canMake: Boolean,
                                       @SerializedName("task_times") val restTaskTime: Int) : Parcelable, IApiTaskResult {

    /**
     * Both conditions are required: canMake true with restTaskTime 0 yields false, and so does
     * canMake false with 5 remaining.
     */
    fun canMakeContinued() = canMake && restTaskTime > 0
    /**
     * Only the value 1 counts as queued, so null or any other number yields false.
     */
    fun isQueued() = queued == 1

    override fun describeContents() = 0

    /**
     * The nullable vip, queued and queueInfo each get a 0 or 1 presence flag before their value,
     * and canMake is stored as 1 or 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(taskId)
            vip.let {
                if (it == null) writeInt(0) else {
                    writeInt(1)
                    writeInt(if (it) 1 else 0)
                }
            }
            queued.let {
                if (it == null) writeInt(0) else {
                    writeInt(1)
                    writeInt(it)
                }
            }
            queueInfo.let {
                if (it == null) writeInt(0) else {
                    writeInt(1)
                    it.writeToParcel(parcel, flags)
                }
            }
            writeInt(waitingTime)
            writeInt(if (canMake) 1 else 0)
            writeInt(restTaskTime)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DressActionTaskCreateResult> {
            override fun createFromParcel(parcel: Parcel): DressActionTaskCreateResult {
                // Arguments are read left to right in write order. A presence flag of 0 skips the
                // value read and yields null.
                return DressActionTaskCreateResult(parcel.readString()!!,
                        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                        if (parcel.readInt() == 0) null else parcel.readInt(),
                        if (parcel.readInt() == 0) null else QueueInfo.CREATOR.createFromParcel(parcel),
                        parcel.readInt(),
                        parcel.readInt() != 0,
                        parcel.readInt())
            }

            override fun newArray(size: Int): Array<DressActionTaskCreateResult?> {
                return arrayOfNulls(size)
            }

        }
    }
}
