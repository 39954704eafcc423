/*
 * Holds a hair task result that Gson fills from keys such as "taskid", "url" and "queue", and
 * reports it through the IApiCheckResult properties. Queue figures come from the nested QueueInfo,
 * and make time comes from the top-level wait_time. The object round-trips through a Parcel, so
 * writeToParcel and CREATOR must keep the same field order, with a flag int ahead of each nullable
 * Int or nested object.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ApiHairResult(
    @SerializedName("taskid")
    val taskId: String?,
    @SerializedName("guid")
    val guid: String?,
    @SerializedName("url")
    val resultUrl: String?,
    @SerializedName("cover")
    val cover: String?,
    @SerializedName("mask")
    val maskUrl: String?,
    @SerializedName("status")
    val taskStatus: Int,
    @SerializedName("tail_duration")
    val tailDuration: Float,
    @SerializedName("wait_time")
    val waitTime: Int?,
    @SerializedName("queue")
    var queueInfo: QueueInfo?
) : IApiCheckResult {

    override val status: Int get() {
        return taskStatus
    }

    override val queuePosition: Int get() {
        return queueInfo?.position ?: 0
    }

    /**
     * Queue wait counts only while the task holds a positive position. Position 3 with a waitTime
     * of 40 gives 40, while position 0 or no queue block gives 0 whatever waitTime says.
     */
    override val restQueueTime: Int get() {
        val position = queueInfo?.position
        if (position == null || position <= 0) {
            return 0
        }
        return queueInfo?.waitTime ?: 0
    }

    /**
     * Validity depends only on a non-empty result url; status is not checked.
     */
    override fun isValid(): Boolean {
        return !resultUrl.isNullOrEmpty()
    }

    /**
     * Falls back to 2 when the JSON had no wait_time.
     */
    override val restMakeTime: Int get() {
        return waitTime ?: 2
    }

    override val recommendToast: String? get() {
        return null
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(taskId)
        parcel.writeString(guid)
        parcel.writeString(resultUrl)
        parcel.writeString(cover)
        parcel.writeString(maskUrl)
        parcel.writeInt(taskStatus)
        parcel.writeFloat(tailDuration)
        // Nullable values are written with a presence flag (0 = null, 1 = present)
        val waitTime = this.waitTime
        if (waitTime == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(waitTime)
        }
        val queueInfo = this.queueInfo
        if (queueInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            queueInfo.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ApiHairResult> {
            // Arguments are evaluated left to right, so each read matches the write at the same
            // position. For the last two, the flag is read first, and the value or QueueInfo block
            // is read only when the flag is not 0.
            override fun createFromParcel(parcel: Parcel): ApiHairResult {
                return ApiHairResult(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readFloat(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() != 0) QueueInfo.CREATOR.createFromParcel(parcel) else null
                )
            }

            override fun newArray(size: Int): Array<ApiHairResult?> {
                return arrayOfNulls(size)
            }
        }
    }
}
