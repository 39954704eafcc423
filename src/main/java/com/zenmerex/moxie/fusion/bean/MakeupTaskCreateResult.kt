/*
 * Holds the server's reply when a makeup task is created: the task id, VIP and queue flags, queue
 * details and wait time. It is Parcelable, with each nullable field written behind a 0/1 presence
 * flag that createFromParcel reads back in the same order.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class MakeupTaskCreateResult(
        @SerializedName("task_id")val taskId: String,
        @SerializedName("is_vip")val vip: Int?,
        @SerializedName("queued")val queued: Int?,
        @SerializedName("queue")val queueInfo: QueueInfo?,
        @SerializedName("wait_time")val waitingTime: Int
): IApiTaskResult, Parcelable {
	companion object {
		@JvmField
		val CREATOR = object : Parcelable.Creator<MakeupTaskCreateResult> {
			override fun createFromParcel(parcel: Parcel): MakeupTaskCreateResult {
				return MakeupTaskCreateResult(
						parcel.readString(),
						if (parcel.readInt() == 0) null else parcel.readInt(),
						if (parcel.readInt() == 0) null else parcel.readInt(),
						if (parcel.readInt() == 0) null
						else QueueInfo.CREATOR.createFromParcel(parcel),
						parcel.readInt())
			}

			override fun newArray(size: Int): Array<MakeupTaskCreateResult?> = arrayOfNulls(size)
		}
	}

	override fun describeContents(): Int {
		return 0
	}

	/**
	 * The field order must match createFromParcel; taskId and waitingTime are written without
	 * flags because they are non-null.
	 */
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(taskId)
		if (vip == null) {
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			parcel.writeInt(vip)
		}
		if (queued == null) {
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			parcel.writeInt(queued)
		}
		if (queueInfo == null) {
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			queueInfo.writeToParcel(parcel, flags)
		}
		parcel.writeInt(waitingTime)
	}

	/**
	 * True only when queued is exactly 1; null or any other value gives false.
	 */
	val isQueued: Boolean
		get() = queued == 1

	val isVip: Boolean
		get() = vip == 1
}
