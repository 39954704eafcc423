/*
 * Holds a list of share ways plus a code, filled by Gson from share_way and code, and made
 * Parcelable so it can be passed between Android components. Writing and reading must keep the
 * same field order.
 */
package com.zenmerex.moxie.share.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class ShareAlterInfo(
	@SerializedName("share_way")
	var shareWay: MutableList<ShareWayInfo>,
	@SerializedName("code")
	var code: String
) : Parcelable {
	override fun describeContents(): Int = 0

	/**
	 * Writes the list count first, so createFromParcel knows how many ShareWayInfo entries to read
	 * before the code string.
	 */
	override fun writeToParcel(out: Parcel, flags: Int) {
		out.writeInt(shareWay.size)
		for (info in shareWay) {
			info.writeToParcel(out, flags)
		}
		out.writeString(code)
	}

	companion object CREATOR : Parcelable.Creator<ShareAlterInfo> {
		override fun createFromParcel(parcel: Parcel): ShareAlterInfo {
			val size = parcel.readInt()
			val shareWay = ArrayList<ShareWayInfo>(size)
			for (i in 0 until size) {
				shareWay.add(ShareWayInfo.CREATOR.createFromParcel(parcel))
			}
			return ShareAlterInfo(shareWay, parcel.readString()!!)
		}

		override fun newArray(size: Int): Array<ShareAlterInfo?> {
			return arrayOfNulls(size)
		}
	}
}
