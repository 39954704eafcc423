/*
 * Holds one fusion task response that Gson fills from the JSON keys named in the annotations, and
 * presents it through the IApiCheckResult properties for status, queue time, make time, queue
 * position and recommendation text. isValid accepts only a queued status that has queue info, or a
 * success status with a non-empty guid, photo URL and background mask URL. The class is also
 * Parcelable. writeToParcel and createFromParcel must handle the fields in the same order, and an
 * int flag of 0 or 1 comes before each nullable object and before vip.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.google.gson.annotations.SerializedName

/**
 * 换装结果
 */
data class DressFusionTaskResult(
    @SerializedName("status")
    var taskStatus: Int,
    @SerializedName("code")
    val code: Int,
    @SerializedName("message")
    val message: String?,
    @SerializedName("photo")
    val resultUrl: String,
    @SerializedName("photo_id")
    val guid: String,
    @SerializedName("queue")
    var queueInfo: QueueInfo?,
    @SerializedName("is_vip")
    val vip: Int?,
    @SerializedName("desc")
    val desc: String,
    @SerializedName("wait_time")
    val serverWaitTime: Int, //服务器返回的等待时间
    @SerializedName("mask_url")
    val maskUrl: String?, //蒙版链接
    @SerializedName("ori_mask_url")
    val oriMaskUrl: String?, //ori蒙版链接
    @SerializedName("background_mask_url")
    val bgMaskUrl: String?, //背景蒙版链接
    @SerializedName("recommend")
    val recommend: ClothRecommend?
) : IApiCheckResult, Parcelable {

    override fun isValid(): Boolean {
        // Any status other than queue or success is invalid, so failure or unknown codes return
        // false.
        return if (taskStatus == FusionTaskStatus.STATUS_QUEUE.code) {
            queueInfo != null
        } else if (taskStatus == FusionTaskStatus.STATUS_SUCCESS.code) {
            // On success, maskUrl and oriMaskUrl are not checked; only guid, resultUrl and
            // bgMaskUrl must be non-empty.
            if (TextUtils.isEmpty(guid) || TextUtils.isEmpty(resultUrl)) {
                false
            } else !bgMaskUrl.isNullOrEmpty()
        } else {
            false
        }
    }

    override val status: Int get() {
        return taskStatus
    }

    override val restQueueTime: Int get() {
        // Elvis binds tighter than <=, so this reads (queueInfo?.position ?: 0) <= 0. A missing
        // queue or position 0 gives 0, while position 3 with waitTime 20 returns 20.
        return if (queueInfo?.position ?: 0 <= 0) {
            0
        } else {
            queueInfo?.waitTime ?: 0
        }
    }

    override val restMakeTime: Int get() {
        return serverWaitTime
    }

    override val queuePosition: Int get() {
        return queueInfo?.position ?: 0
    }

    override val recommendToast: String? get() {
        return recommend?.desc
    }

    companion object CREATOR : Parcelable.Creator<DressFusionTaskResult> {
        override fun createFromParcel(parcel: Parcel): DressFusionTaskResult {
            // Reads the fields in exactly the writeToParcel order; readString results are forced
            // non-null for fields declared non-null.
            return DressFusionTaskResult(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    if (parcel.readInt() == 0) null else QueueInfo.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else ClothRecommend.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<DressFusionTaskResult?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(taskStatus)
        out.writeInt(code)
        out.writeString(message)
        out.writeString(resultUrl)
        out.writeString(guid)
        // The local copy lets the mutable property smart-cast to non-null before calling
        // writeToParcel on it.
        val queueInfo = this.queueInfo
        if (queueInfo == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            queueInfo.writeToParcel(out, flags)
        }
        // Flag 0 means null, which matches the readInt check in createFromParcel.
        if (vip == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(vip)
        }
        out.writeString(desc)
        out.writeInt(serverWaitTime)
        out.writeString(maskUrl)
        out.writeString(oriMaskUrl)
        out.writeString(bgMaskUrl)
        if (recommend == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            recommend.writeToParcel(out, flags)
        }
    }

    override fun describeContents() = 0

    /**
     * Only a vip value of 1 counts; null or any other number gives false.
     */
    fun isVip() = vip == 1

}
