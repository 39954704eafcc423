/*
 * Holds the server's reply to a makeup task status check, which Gson fills from the SerializedName
 * keys, and exposes it through the IApiCheckResult getters. It is also Parcelable, so
 * writeToParcel and createFromParcel must handle fields in the same order. Each nullable Int and
 * the QueueInfo is preceded by a 0/1 presence flag. The lipstick and eyelid results are non-null,
 * so they are written with no flag.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class MakeupTaskCheckResult(@SerializedName("status")var taskStatus: Int,
                                 @SerializedName("code")val code: Int?,
                                 @SerializedName("message")val message: String?,
                                 @SerializedName("json_ret")val keyPointJson: String?,
                                 @SerializedName("queue")var queueInfo: QueueInfo?,
                                 @SerializedName("is_vip") var vip: Int?,
                                 @SerializedName("res_file")var resFileUrl: String?,
                                 @SerializedName("lip_result")val lipstick: LipstickResultInfo,
                                 @SerializedName("eyelid_result")val eyelid: EyelidResultInfo,
                                 @SerializedName("desc") var desc: String?,
                                 @SerializedName("wait_time")val serverWaitTime: Int?): IApiCheckResult, Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MakeupTaskCheckResult> =
            object : Parcelable.Creator<MakeupTaskCheckResult> {
                override fun createFromParcel(parcel: Parcel): MakeupTaskCheckResult {
                    // Kotlin evaluates arguments left to right, so each presence flag is read just
                    // before its value. For example, a null code was written as a single 0, which
                    // gives null here without reading a second int.
                    return MakeupTaskCheckResult(parcel.readInt(), if (parcel.readInt() == 0) null else parcel.readInt(), parcel.readString(), parcel.readString(), 
                        if (parcel.readInt() == 0) null else QueueInfo.CREATOR.createFromParcel(parcel),
                        if (parcel.readInt() == 0) null else parcel.readInt(),
                        parcel.readString(),
                        LipstickResultInfo.CREATOR.createFromParcel(parcel),
                        EyelidResultInfo.CREATOR.createFromParcel(parcel),
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else parcel.readInt())
                }

                override fun newArray(size: Int): Array<MakeupTaskCheckResult?> {
                    return arrayOfNulls(size)
                }
            }
    }
    /**
     * Falls back to 0 when there is no queue info or it has no position.
     */
    override val queuePosition: Int
        get() = queueInfo?.position ?: 0

    /**
     * Reports a wait only while the task holds a real queue slot. For example, position 3 with
     * waitTime 20 gives 20, but position 0 gives 0 even if waitTime is set.
     */
    override val restQueueTime: Int
        get() = if (queueInfo?.position == null) 0 else if (queuePosition <= 0) 0 else queueInfo?.waitTime ?: 0

    override val restMakeTime: Int
        get() = serverWaitTime ?: 0

    override val status: Int
        get() = taskStatus

    /**
     * A null or empty result file URL counts as invalid.
     */
    override fun isValid(): Boolean
        = !resFileUrl.isNullOrEmpty()

    override val recommendToast: String?
        get() = null

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Changing the order or the flag scheme here without matching createFromParcel shifts every
     * later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(taskStatus)
            if (code == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(code)
            }
            writeString(message)
            writeString(keyPointJson)
            if (queueInfo == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // The non-null assertion is needed because queueInfo is a var, and Kotlin does not
                // smart cast a mutable property after its null check.
                queueInfo!!.writeToParcel(this, flags)
            }
            if (vip == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(vip!!)
            }
            writeString(resFileUrl)
            lipstick.writeToParcel(this, flags)
            eyelid.writeToParcel(this, flags)
            writeString(desc)
            if (serverWaitTime == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(serverWaitTime)
            }
        }
    }
}
