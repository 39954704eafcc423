/*
 * Holds an optional queue position and wait time, which Gson maps from the "position" and
 * "wait_time" JSON keys, and carries them through a Parcel.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class QueueInfo(
	@SerializedName("position") val position:Int?,
	@SerializedName("wait_time") val waitTime:Int?
):Parcelable {
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (javaClass != other?.javaClass) return false

		other as QueueInfo

		if (position != other.position) return false
		if (waitTime != other.waitTime) return false
		return true
	}

	override fun hashCode(): Int {
		// A null position contributes 0, the same as a position of 0, because an Int's hash is its
		// value.
		var result = position ?: 0
		result = 31 * result + (waitTime?.hashCode() ?: 0)
		return result
	}

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(out: Parcel, flags: Int) {
		// Each nullable Int is written as a flag plus a value: position 3 becomes 1 then 3, and
		// null becomes a single 0.
		position?.let { out.writeInt(1); out.writeInt(it) }?:out.writeInt(0)
		waitTime?.let { out.writeInt(1); out.writeInt(it) }?:out.writeInt(0)
	}

	companion object CREATOR : Parcelable.Creator<QueueInfo> {
		override fun createFromParcel(parcel: Parcel): QueueInfo {
			parcel.run {
				return QueueInfo(
					position = if (readInt()==0) null else readInt(),
					waitTime = if (readInt()==0) null else readInt()
				)
			}
		}

		override fun newArray(size: Int): Array<QueueInfo?> {
			return arrayOfNulls(size)
		}
	}
}
