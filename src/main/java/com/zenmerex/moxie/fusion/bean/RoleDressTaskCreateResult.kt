/*
 * Holds the task id and the estimated build time in seconds returned when a role dress task is
 * created. Gson parses it, and it is parceled as a string followed by an int.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * 服务端返回
 */
data class RoleDressTaskCreateResult(

        /**
         * 服务端返回：任务id
         */
        @SerializedName("taskid")
        val taskId: String,

        /***
         * 服务端返回 制作预估时间 秒
         */
        @SerializedName("prediction_time")
        val timeSec: Int
) :IApiTaskResult {

    companion object CREATOR : Parcelable.Creator<RoleDressTaskCreateResult> {
        override fun createFromParcel(parcel: Parcel): RoleDressTaskCreateResult {
            // Reads the string and then the int, matching writeToParcel. The !! throws if the
            // parcel holds a null string where the id should be.
            return RoleDressTaskCreateResult(parcel.readString()!!, parcel.readInt())
        }

        override fun newArray(size: Int): Array<RoleDressTaskCreateResult?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(taskId)
        parcel.writeInt(timeSec)
    }

}
