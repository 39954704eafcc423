/*
 * Holds the server's reply about a dress action fusion task, filled by Gson through the
 * SerializedName keys, and answers IApiCheckResult queries from it. The queue and wait accessors
 * are derived from the nested QueueInfo and wait_time. Validity depends on the status code
 * together with the queue info or the action videos. writeToParcel and CREATOR share one fixed
 * field order, so a change to either side must be mirrored in the other.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class DressActionFusionTaskResult(@SerializedName("status") var taskStatus: Int,
                                       @SerializedName("code") val code: Int,
                                       @SerializedName("message") val message: String?,
                                       @SerializedName("desc") val desc: String,
                                       @SerializedName("is_video") val isVideo: Int,
                                       @SerializedName("video_url") val resultUrl: String,
                                       @SerializedName("video") val videoGuid: String,
                                       @SerializedName("queue") var queueInfo: QueueInfo?,
                                       @SerializedName("is_vip") val vip: Boolean?,
                                       @SerializedName("wait_time") val serverWaitTime: Int,
                                       @SerializedName("action_videos") val actionVideos: List<ApiActionVideo>,
                                       @SerializedName("pip_deprecated") val pipVideos: List<ApiActionVideo>?,
                                       @SerializedName("tail") val tailVideo: ApiActionVideo?) : Parcelable, IApiCheckResult {

    override val status get() = taskStatus
    override val restMakeTime get() = serverWaitTime

    /**
     * The elvis binds tighter than the comparison, so a missing queue counts as position 0. For
     * example, position 3 with waitTime 120 gives 120, while position 0 or no queue info gives 0.
     */
    override val restQueueTime get() = if (queueInfo?.position ?: 0 > 0) queueInfo?.waitTime
            ?: 0 else 0

    /**
     * 是否有效，也就是是否在队列中、或者制作完成
     */
    override fun isValid() = if (taskStatus == FusionTaskStatus.STATUS_QUEUE.code) queueInfo != null
    else if (taskStatus == FusionTaskStatus.STATUS_SUCCESS.code) actionVideos.isNotEmpty() else false

    /**
     * This result never supplies a toast text.
     */
    override val recommendToast: String? get() {
        return null
    }

    /**
     * Reports 0 when the response carries no queue info.
     */
    override val queuePosition: Int get() {
        return queueInfo?.position ?: 0
    }

    override fun describeContents() = 0

    /**
     * Writes fields in the exact order CREATOR reads them. Each nullable value gets a leading int:
     * 0 for null, or 1 followed by its content.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeInt(taskStatus)
            writeInt(code)
            writeString(message)
            writeString(desc)
            writeInt(isVideo)
            writeString(resultUrl)
            writeString(videoGuid)
            queueInfo.let {
                if (it == null) writeInt(0) else {
                    writeInt(1)
                    it.writeToParcel(parcel, flags)
                }
            }
            // The Boolean keeps three states in at most two ints: 0 alone for null, or 1 followed
            // by 1 or 0 for true or false.
            vip.let {
                if (it == null) writeInt(0) else {
                    writeInt(1)
                    writeInt(if (it) 1 else 0)
                }
            }
            writeInt(serverWaitTime)

            // The list length goes before the elements so the reader knows how many ApiActionVideo
            // entries to rebuild. An empty list writes only 0.
            writeInt(actionVideos.size)
            actionVideos.forEach {
                it.writeToParcel(parcel, flags)
            }

            // Writing the flag and then the size keeps a null list distinct from an empty one,
            // which is written as 1 then 0.
            pipVideos.let {
                if (it == null) writeInt(0) else {
                    writeInt(1)
                    writeInt(it.size)
                    it.forEach { video ->
                        video.writeToParcel(parcel, flags)
                    }
                }
            }

            tailVideo.let {
                if (it == null) writeInt(0) else {
                    writeInt(1)
                    it.writeToParcel(parcel, flags)
                }
            }

        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DressActionFusionTaskResult> {
            override fun createFromParcel(parcel: Parcel): DressActionFusionTaskResult {
                // Kotlin evaluates constructor arguments left to right, so each read consumes the
                // parcel in the same order writeToParcel wrote it. The non-null assertions apply
                // to strings written from non-null properties.
                return DressActionFusionTaskResult(parcel.readInt(), parcel.readInt(),
                        parcel.readString(), parcel.readString()!!, parcel.readInt(),
                        parcel.readString()!!, parcel.readString()!!,
                        if (parcel.readInt() == 0) null else QueueInfo.CREATOR.createFromParcel(parcel),
                        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                        parcel.readInt(),
                        parcel.run {
                            val count = readInt()
                            (0 until count).map {
                                ApiActionVideo.CREATOR.createFromParcel(this)
                            }
                        },
                        if (parcel.readInt() == 0) null else parcel.run {
                            val count = readInt()
                            (0 until count).map { ApiActionVideo.CREATOR.createFromParcel(this) }
                        },
                        if (parcel.readInt() == 0) null
                        else ApiActionVideo.CREATOR.createFromParcel(parcel))
            }

            // Returns a null-filled array of the requested size, as the Parcelable.Creator
            // contract expects.
            override fun newArray(size: Int): Array<DressActionFusionTaskResult?> {
                return arrayOfNulls(size)
            }

        }
    }
}
