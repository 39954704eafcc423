/*
 * Carries the state of a video-making task as parsed by Gson, with taskid and video_config mapped
 * from their JSON names, plus its per-frame configs. It is also Parcelable: writeToParcel emits
 * the scalar fields and then the list, and the creator reads them back in the same order, handing
 * each list element to RoleResultVideoConfig.
 */
package com.zenmerex.moxie.home.cardpreview.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class RoleResult(
    val status: Int, // 状态[1制作中 2制作完成 3制作失败 4排队中 5未开始（主动放弃）]
    val url: String, // 视频地址
    val cover: String, // 封面链接
    @SerializedName("taskid")
    val taskId: String, // 任务ID
    @SerializedName("video_config")
    val videoConfig: List<RoleResultVideoConfig>
) : Parcelable {

    /**
     * Named values for the status field; compare against these rather than bare numbers.
     */
    companion object {
        const val STATUS_MAKING = 1
        const val STATUS_MAKE_SUCC = 2
        const val STATUS_MAKE_FAILED = 3
        const val STATUS_MAKE_QUEUE = 4
        const val STATUS_MAKE_CANCELED = 5

        @JvmField
        val CREATOR = object : Parcelable.Creator<RoleResult> {
            override fun createFromParcel(source: Parcel): RoleResult {
                val status = source.readInt()
                val url = source.readString()
                val cover = source.readString()
                val taskId = source.readString()
                // list is written as its size followed by each element
                val size = source.readInt()
                val videoConfig = ArrayList<RoleResultVideoConfig>(size)
                var i = 0
                // Loops exactly size times, so a size of 0 yields an empty list and a size of 2
                // reads two configs back to back.
                while (i != size) {
                    videoConfig.add(RoleResultVideoConfig.CREATOR.createFromParcel(source))
                    i++
                }

                return RoleResult(
                    status = status,
                    url = url,
                    cover = cover,
                    taskId = taskId,
                    videoConfig = videoConfig
                )
            }

            override fun newArray(size: Int): Array<RoleResult?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(status)
        out.writeString(url)
        out.writeString(cover)
        out.writeString(taskId)
        // Each config writes its own fields inline with no type marker, which is why the reader
        // calls RoleResultVideoConfig.CREATOR directly.
        out.writeInt(videoConfig.size)
        videoConfig.forEach {
            it.writeToParcel(out, flags)
        }
    }
}
