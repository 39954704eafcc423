/*
 * Holds a task result whose payload is a set of video entries, with fields mapped from JSON keys
 * by Gson and copied across Android parcels by hand. The status and id back the ITaskResult
 * properties, and isValid accepts the result once there is at least one action video.
 * writeToParcel and CREATOR.createFromParcel share one field order, so every change to one must be
 * mirrored in the other.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class TaskClothResultAction2DCache(
        @SerializedName("status")
        val taskStatus: TaskStatus,
        @SerializedName("task_id")
        val id: String,
        @SerializedName("action_videos")
        val actionVideos: List<ApiActionVideo>?,
        @SerializedName("pip_videos")
        val pipVideos: List<ApiActionVideo>?,
        @SerializedName("tail_video")
        val tailVideo: ApiActionVideo?
) : ITaskResult, Parcelable {

    override val status: TaskStatus
        get() = taskStatus

    override val taskId: String
        get() = id

    /**
     * Always zero for this result type, whatever the status.
     */
    override val restTime: Int
        get() = 0

    override fun isValid(): Boolean {
        // Only the action list decides validity: null or an empty list gives false, while
        // pipVideos and tailVideo may be absent.
        return !actionVideos.isNullOrEmpty()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The enum is written by name so the reader can rebuild it with valueOf.
        parcel.writeString(taskStatus.name)
        parcel.writeString(id)
        // Lists are written as a presence flag, the size, then each element
        if (actionVideos == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(actionVideos.size)
            for (video in actionVideos) {
                video.writeToParcel(parcel, flags)
            }
        }

        if (pipVideos == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(pipVideos.size)
            for (video in pipVideos) {
                video.writeToParcel(parcel, flags)
            }
        }

        // The single tail video uses the same presence flag but no size.
        if (tailVideo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            tailVideo.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TaskClothResultAction2DCache> = object : Parcelable.Creator<TaskClothResultAction2DCache> {
            override fun createFromParcel(parcel: Parcel): TaskClothResultAction2DCache {
                // Throws if the stored name is null or is not a TaskStatus constant, as the
                // non-null cast of the id below does on null.
                val taskStatus = TaskStatus.valueOf(parcel.readString() as String)
                val id = parcel.readString() as String
                val actionVideos = if (parcel.readInt() == 0) {
                    null
                } else {
                    val size = parcel.readInt()
                    // A flag of 1 followed by size 3 reads three ApiActionVideo records in order;
                    // each record must consume exactly what its writeToParcel wrote, or every
                    // later field shifts.
                    val list = ArrayList<ApiActionVideo>(size)
                    repeat(size) { list.add(ApiActionVideo.CREATOR.createFromParcel(parcel)) }
                    list
                }
                val pipVideos = if (parcel.readInt() == 0) {
                    null
                } else {
                    val size = parcel.readInt()
                    val list = ArrayList<ApiActionVideo>(size)
                    repeat(size) { list.add(ApiActionVideo.CREATOR.createFromParcel(parcel)) }
                    list
                }
                val tailVideo = if (parcel.readInt() != 0) ApiActionVideo.CREATOR.createFromParcel(parcel) else null
                return TaskClothResultAction2DCache(taskStatus, id, actionVideos, pipVideos, tailVideo)
            }

            override fun newArray(size: Int): Array<TaskClothResultAction2DCache?> {
                return arrayOfNulls(size)
            }
        }
    }
}
