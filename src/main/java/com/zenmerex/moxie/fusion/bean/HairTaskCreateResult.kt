/*
 * Holds the task id and the predicted time in seconds that come back when a hair task is created.
 * They are read from the JSON keys taskid and prediction_time and can be parcelled across
 * components in the same field order both ways.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class HairTaskCreateResult(
        @SerializedName("taskid") val taskId: String,
        @SerializedName("prediction_time") val timeSec: Int
) : IApiTaskResult {

    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readInt())

    /**
     * Both fields must match, which is the same rule the data class would generate.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HairTaskCreateResult) return false
        if (taskId != other.taskId) return false
        if (timeSec != other.timeSec) return false
        return true
    }

    override fun hashCode(): Int {
        // Int.hashCode is the value itself, so a taskId hashing to 10 with timeSec 3 gives 10 * 31
        // + 3 = 313.
        return taskId.hashCode() * 31 + timeSec.hashCode()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(taskId)
        parcel.writeInt(timeSec)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<HairTaskCreateResult> {
            override fun createFromParcel(parcel: Parcel): HairTaskCreateResult {
                return HairTaskCreateResult(parcel)
            }

            override fun newArray(size: Int): Array<HairTaskCreateResult?> {
                return arrayOfNulls(size)
            }
        }
    }
}
