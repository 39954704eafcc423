/*
 * Holds one hair task result, parsed by Gson from the JSON keys status, task_id, guid, url and
 * mask, and exposes it through ITaskResult and as a Parcel.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class HairTaskResultCache(
    @SerializedName("status") val taskStatus: TaskStatus,
    @SerializedName("task_id") val id: String,
    @SerializedName("guid") val guid: String?,
    @SerializedName("url") val url: String?,
    @SerializedName("mask") val maskUrl: String?,
) :ITaskResult {


    override val taskId: String
        get() = this.id

    override val status: TaskStatus
        get() = this.taskStatus

    /**
     * Always 1; no remaining time is computed here.
     */
    override val restTime: Int
        get() = 1

    override fun isValid(): Boolean {
        // Usable only when url is non-empty; guid and maskUrl are not checked.
        return !this.url.isNullOrEmpty()
    }

    override fun describeContents(): Int {
        return 0
    }
    override fun writeToParcel(out: Parcel, flags: Int) {
        // Written in the order createFromParcel reads; status travels as its enum name, so an
        // unknown name makes valueOf throw.
        out.writeString(taskStatus.name)
        out.writeString(id)
        out.writeString(guid)
        out.writeString(url)
        out.writeString(maskUrl)

    }
    companion object CREATOR : Parcelable.Creator<HairTaskResultCache> {
        override fun createFromParcel(parcel: Parcel): HairTaskResultCache {
            // A null status or task id in the parcel fails at !! with a NullPointerException.
            return HairTaskResultCache(
                TaskStatus.valueOf(parcel.readString()!!),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<HairTaskResultCache?> {
            return arrayOfNulls(size)
        }
    }

}
