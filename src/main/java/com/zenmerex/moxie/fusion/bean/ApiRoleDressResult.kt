/*
 * Holds a task result decoded with Gson from JSON keys such as taskid, url and queue, and exposes
 * it through IApiCheckResult with missing numbers mapped to 0. It also travels between Android
 * components as a Parcelable. writeToParcel and CREATOR.createFromParcel must keep the same field
 * order and the same 0/1 presence flags.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable
import app.util.CommonUtils
import com.google.gson.annotations.SerializedName

data class ApiRoleDressResult(
    /**
     * 服装换装的任务id
     */
    @SerializedName("taskid")
    val taskId: String?,

    /**
     * 服装换装的结果连接
     */
    @SerializedName("url")
    val resultUrl: String?,

    @SerializedName("cover")
    val cover: String?,

    /**
     * 服装换装的任务状态
     */
    @SerializedName("status")
    val taskStatus: Int,

    @SerializedName("tail_duration")
    val tailDuration: Float,

    /**
     * 剩余制作时间
     */
    @SerializedName("wait_time")
    val waitTime: Int?,

    /**
     * 当前任务所处的排队信息
     */
    @SerializedName("queue")
    var queueInfo: QueueInfo?
) : IApiCheckResult, Parcelable {

    override val queuePosition: Int
        get() = queueInfo?.position ?: 0

    override val restMakeTime: Int
        get() = waitTime ?: 0

    override val restQueueTime: Int
        get() {
            // Returns 0 when queueInfo is null or its position is 0 or below. For example,
            // position 3 with a queue waitTime of 40 gives 40, while position 0 gives 0 whatever
            // the wait.
            if ((queueInfo?.position ?: return 0) <= 0) return 0
            return queueInfo?.waitTime ?: 0
        }

    override val recommendToast: String? get() = null

    override val status: Int get() = taskStatus

    /**
     * A result counts as valid only once resultUrl is non-null and non-empty; taskStatus is not
     * consulted.
     */
    override fun isValid(): Boolean {
        return !resultUrl.isNullOrEmpty()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(taskId)
        parcel.writeString(resultUrl)
        parcel.writeString(cover)
        parcel.writeInt(taskStatus)
        parcel.writeFloat(tailDuration)
        // A null waitTime is written as a lone 0 flag. Otherwise the helper call must emit a
        // non-zero flag and then the value, because createFromParcel reads a flag int and reads
        // the value only when that flag is non-zero.
        if (waitTime == null) parcel.writeInt(0) else CommonUtils.writeParcelInts(parcel, 1, waitTime)
        // Presence flag for queueInfo: QueueInfo's own parcel data follows only after a 1, and the
        // reader hands it to QueueInfo.CREATOR.
        if (queueInfo == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            queueInfo?.let {
                it.writeToParcel(parcel,flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ApiRoleDressResult> {
            override fun createFromParcel(parcel: Parcel): ApiRoleDressResult {
                // Arguments are evaluated left to right, so the fields are read in exactly the
                // order writeToParcel wrote them, and each flag is read before its optional value.
                return ApiRoleDressResult(parcel.readString(), parcel.readString(),parcel.readString(),parcel.readInt(),parcel.readFloat(),
                    if(parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else QueueInfo.CREATOR.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<ApiRoleDressResult?> {
                return arrayOfNulls(size)
            }
        }
    }
}
