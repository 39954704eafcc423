/*
 * Holds a task result made of one image URL, a guid and three mask URLs, with fields mapped from
 * JSON by Gson and parcelled as a flat sequence of strings. isValid requires all five payload
 * strings, and the parcel reader takes them back in the same order the writer puts them.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class TaskClothResultStatic2DCache(
        @SerializedName("status")
        val taskStatus: TaskStatus,
        @SerializedName("task_id")
        val id: String,

        @SerializedName("url")
        val url: String?,
        @SerializedName("guid")
        val guid: String?,
        @SerializedName("mask_url")
        val maskUrl: String?,
        @SerializedName("ori_mask_url")
        val oriMaskUrl: String?,
        @SerializedName("bg_mask_url")
        val bgMaskUrl: String?
) : ITaskResult, Parcelable {

    override val status: TaskStatus
        get() = taskStatus

    override val taskId: String
        get() = id

    override val restTime: Int
        get() = 0

    override fun isValid(): Boolean {
        // A single null or empty string among the five makes the result invalid; status and id are
        // not checked.
        return !url.isNullOrEmpty() && !guid.isNullOrEmpty() && !maskUrl.isNullOrEmpty() && !oriMaskUrl.isNullOrEmpty() && !bgMaskUrl.isNullOrEmpty()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(taskStatus.name)
        parcel.writeString(id)

        // Nullable strings go straight in because writeString accepts null and readString returns
        // it, so no presence flag is needed.
        parcel.writeString(url)
        parcel.writeString(guid)
        parcel.writeString(maskUrl)
        parcel.writeString(oriMaskUrl)
        parcel.writeString(bgMaskUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TaskClothResultStatic2DCache> = object : Parcelable.Creator<TaskClothResultStatic2DCache> {
            override fun createFromParcel(parcel: Parcel): TaskClothResultStatic2DCache {
                // Arguments are read by position, so their order must match writeToParcel exactly,
                // and a null status name or id throws.
                return TaskClothResultStatic2DCache(
                        TaskStatus.valueOf(parcel.readString() as String),
                        parcel.readString() as String,
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<TaskClothResultStatic2DCache?> {
                return arrayOfNulls(size)
            }
        }
    }
}
