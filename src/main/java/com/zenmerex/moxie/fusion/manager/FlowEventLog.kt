/*
 * Records one named flow event with its timestamp and a rollback flag, for Gson JSON and for
 * Android parcels. Because rollback is @Transient, Gson leaves it out of the JSON, yet the parcel
 * methods still write and read it.
 */
package com.zenmerex.moxie.fusion.manager

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * 逻辑流日志节点
 */
@Deprecated(" ")
data class FlowEventLog(
    /**
     * 事件名，参考 [FusionFlowState] desc
     */
    @SerializedName("name")
    val name: String,

    /**
     * 是否为回退节点
     */
    @Transient
    val rollback: Boolean,

    /**
     * 事件时间戳
     */
    @SerializedName("time")
    val time: Long,

    ): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        // The Boolean goes into the parcel as the int 1 or 0, and the reader treats any nonzero
        // value as true.
        dest.writeInt(if (rollback) 1 else 0)
        dest.writeLong(time)
    }

    companion object CREATOR : Parcelable.Creator<FlowEventLog> {
        override fun createFromParcel(parcel: Parcel): FlowEventLog {
            return FlowEventLog(
                name = parcel.readString()!!,
                rollback = parcel.readInt() != 0,
                time = parcel.readLong(),
            )
        }

        override fun newArray(size: Int): Array<FlowEventLog?> {
            return arrayOfNulls(size)
        }
    }
}
