package com.zenmerex.moxie.share.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * One share channel offered by the server; type is the channel's wire key (a ShareWay desc).
 * Parcel layout is the type string alone.
 */
class ShareWayInfo(
	@SerializedName("type")
	var type: String
) : Parcelable {
	override fun describeContents(): Int = 0

	override fun writeToParcel(out: Parcel, flags: Int) {
		out.writeString(type)
	}

	companion object CREATOR : Parcelable.Creator<ShareWayInfo> {
		override fun createFromParcel(parcel: Parcel): ShareWayInfo {
			return ShareWayInfo(parcel.readString()!!)
		}

		override fun newArray(size: Int): Array<ShareWayInfo?> {
			return arrayOfNulls(size)
		}
	}
}
