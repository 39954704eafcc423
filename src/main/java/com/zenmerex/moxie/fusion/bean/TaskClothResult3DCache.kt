/*
 * Holds a 3D cloth task result that Gson fills from the status, task_id and video_url JSON fields.
 * It serves that data through ITaskResult and can be passed in Android Parcels.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class TaskClothResult3DCache(
        @SerializedName("status")
        val taskStatus: TaskStatus,
        @SerializedName("task_id")
        val id: String,
        @SerializedName("video_url")
        val videoUrl: String?
) : ITaskResult, Parcelable {

    override val status: TaskStatus get() = taskStatus

    override val taskId: String get() = id

    /**
     * The remaining time is always reported as 0.
     */
    override val restTime: Int get() = 0

    /**
     * The result is valid only when videoUrl is neither null nor empty.
     */
    override fun isValid(): Boolean = videoUrl.isNullOrEmpty().not()

    /**
     * The status is written as its enum name, followed by id and then videoUrl. createFromParcel
     * reads the values in this same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(taskStatus.name)
        parcel.writeString(id)
        parcel.writeString(videoUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TaskClothResult3DCache> {
        override fun createFromParcel(parcel: Parcel): TaskClothResult3DCache {
            // TaskStatus.valueOf throws IllegalArgumentException for an unknown name. The status
            // and id strings are asserted non-null, while videoUrl may come back null.
            return TaskClothResult3DCache(
                TaskStatus.valueOf(parcel.readString()!!),
                parcel.readString()!!,
                parcel.readString())
        }

        override fun newArray(size: Int): Array<TaskClothResult3DCache?> {
            return arrayOfNulls(size)
        }
    }
}
