/*
 * Holds a makeup task result: key point JSON text, a result file URL and optional lipstick and
 * eyelid results, with fields mapped from JSON by Gson. Strings are parcelled directly, while each
 * nested result is preceded by a 0 or 1 flag so that null survives the round trip.
 * createFromParcel reads the fields back in the same order they are written.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class TaskMakeupResultCache(
        @SerializedName("status")
        val taskStatus: TaskStatus,
        @SerializedName("task_id")
        val id: String,
        @SerializedName("json_ret")
        val keyPointJson: String?,
        @SerializedName("res_file")
        var resFileUrl: String?,
        @SerializedName("lip_result")
        val lipstick: LipstickResultInfo?,
        @SerializedName("eyelid_result")
        val eyelid: EyelidResultInfo?
) : ITaskResult, Parcelable {

    override val status: TaskStatus
        get() = taskStatus

    override val taskId: String
        get() = id

    override val restTime: Int
        get() = 0

    override fun isValid(): Boolean {
        // Valid once both the key point JSON and the file URL are non-empty; the lipstick and
        // eyelid results are optional.
        return !resFileUrl.isNullOrEmpty() && !keyPointJson.isNullOrEmpty()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(taskStatus.name)
        parcel.writeString(id)

        parcel.writeString(keyPointJson)
        // resFileUrl is the only var among the fields, so the value stored is whatever it holds at
        // the moment of parcelling.
        parcel.writeString(resFileUrl)

        if (lipstick == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            lipstick.writeToParcel(parcel, flags)
        }

        if (eyelid == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            eyelid.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TaskMakeupResultCache> = object : Parcelable.Creator<TaskMakeupResultCache> {
            override fun createFromParcel(parcel: Parcel): TaskMakeupResultCache {
                return TaskMakeupResultCache(
                        TaskStatus.valueOf(parcel.readString() as String),
                        parcel.readString() as String,
                        parcel.readString(),
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else LipstickResultInfo.CREATOR.createFromParcel(parcel),
                        if (parcel.readInt() != 0) EyelidResultInfo.CREATOR.createFromParcel(parcel) else null
                )
            }

            override fun newArray(size: Int): Array<TaskMakeupResultCache?> {
                return arrayOfNulls(size)
            }
        }
    }
}
