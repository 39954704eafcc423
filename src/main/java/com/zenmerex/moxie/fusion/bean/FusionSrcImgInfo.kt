/*
 * Holds a source image pair (the path passed in and the processed result path), its pick type and
 * a watermark flag. It moves them across a Parcel in fixed order: both paths, picType's name, then
 * the flag as 1 or 0.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable

import com.tellavo.framework.ext.isValidFile

data class FusionSrcImgInfo(
	val originImagePath: String, // 原始传入截取的图
	val handledResultImagePath: String, // 处理后的图
	val picType: ImagePickType,
	val hasWatermark: Boolean,
) : Parcelable {

	/**
	 * Both paths must pass isValidFile, so one bad path fails the whole pair.
	 */
	fun isValid() = originImagePath.isValidFile() && handledResultImagePath.isValidFile()

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(originImagePath)
		parcel.writeString(handledResultImagePath)
		parcel.writeString(picType.name)
		parcel.writeInt(if (hasWatermark) 1 else 0)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<FusionSrcImgInfo> {
		/**
		 * Reads in write order; a null string in any of the first three slots throws.
		 */
		override fun createFromParcel(parcel: Parcel): FusionSrcImgInfo {
			return FusionSrcImgInfo(
				parcel.readString()!!,
				parcel.readString()!!,
				ImagePickType.valueOf(parcel.readString()!!),
				parcel.readInt() != 0
			)
		}

		override fun newArray(size: Int): Array<FusionSrcImgInfo?> {
			return arrayOfNulls(size)
		}
	}

}
