/*
 * Maps one action video's id and URL from Gson JSON and implements Parcelable by hand. The class
 * can therefore be passed through a Bundle or Intent.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ApiActionVideo(
	/* 视频ID */
	@SerializedName("id") val id: String,
	/* 视频URL */
	@SerializedName("video") val url: String
): Parcelable {
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		// The write order, id then url, must match the read order in createFromParcel.
		parcel.writeString(id)
		parcel.writeString(url)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<ApiActionVideo> {
		override fun createFromParcel(parcel: Parcel): ApiActionVideo {
			// !! throws if either string read back is null.
			return ApiActionVideo(parcel.readString()!!, parcel.readString()!!)
		}

		override fun newArray(size: Int): Array<ApiActionVideo?> {
			return arrayOfNulls(size)
		}
	}
}
