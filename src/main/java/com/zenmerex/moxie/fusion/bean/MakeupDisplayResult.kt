/*
 * Holds the file paths, size arrays, effect lists and optional hair result of a makeup display,
 * and carries them across a Parcel. writeToParcel and CREATOR.createFromParcel must keep one field
 * order: eight strings, two float arrays, two flagged lists, the key point path, a flagged hair
 * result, then the trigger flag as an int. deleteCache removes every file these paths name.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable

import com.tellavo.framework.ext.isValidFile

import java.io.File

open class MakeupDisplayResult(
	val tBg: String?,
	val oFace: String?,
	val tFace: String?,
	val tBgSmooth: String?,
	val oFaceSmooth: String?,
	val tFaceSmooth: String?,
	val mouthMask: String?,
	var eyelidMask: String?,
	val originSize: FloatArray,
	val faceSize: FloatArray,
	var lipstickEffect: List<FileSplitItemCache>?,
	var eyelidEffect: List<FileSplitItemCache>?,
	var keyPointFile: String?,
	val hairResult: HairDisplayResult?,
	@Transient var triggerByMakeupChanged: Boolean
) : IDisplayResult {
	companion object {
		/**
		 * Placeholder with every nullable field null, empty size arrays and the trigger flag
		 * false.
		 */
		val EMPTY = MakeupDisplayResult(null, null, null, null,
			null, null, null, null, floatArrayOf(),
			floatArrayOf(), null, null, null, null, false)

		@JvmField
		val CREATOR: Parcelable.Creator<MakeupDisplayResult> = object :
			Parcelable.Creator<MakeupDisplayResult> {
			override fun createFromParcel(parcel: Parcel): MakeupDisplayResult {
				return MakeupDisplayResult(
					parcel.readString(), parcel.readString(), parcel.readString(),
					parcel.readString(), parcel.readString(),
					parcel.readString(), parcel.readString(),
					parcel.readString(), parcel.createFloatArray(), parcel.createFloatArray(),
					// A leading 0 marks a null list, otherwise the size and the items follow
					if (parcel.readInt() == 0) {
						null
					} else {
						// The count written before the items presizes the list and bounds the
						// loop; if this read order drifts from writeToParcel, every later field is
						// misread.
						val size = parcel.readInt()
						ArrayList<FileSplitItemCache>(size).apply {
							repeat(size) { add(FileSplitItemCache.CREATOR.createFromParcel(parcel)) }
						}
					},
					if (parcel.readInt() == 0) {
						null
					} else {
						val size = parcel.readInt()
						ArrayList<FileSplitItemCache>(size).apply {
							repeat(size) { add(FileSplitItemCache.CREATOR.createFromParcel(parcel)) }
						}
					},
					parcel.readString(),
					if (parcel.readInt() == 0) {
						null
					} else {
						HairDisplayResult.CREATOR.createFromParcel(parcel)
					},
					parcel.readInt() != 0
				)
			}

			override fun newArray(size: Int): Array<MakeupDisplayResult?> = arrayOfNulls(size)
		}
	}

	/**
	 * True only when all eight listed paths pass isValidFile; eyelidMask, the effect lists and
	 * hairResult play no part.
	 */
	private fun checkValid() = tBg.isValidFile() && oFace.isValidFile()
			&& tFace.isValidFile() && tBgSmooth.isValidFile()
			&& oFaceSmooth.isValidFile() && tFaceSmooth.isValidFile()
			&& mouthMask.isValidFile() && keyPointFile.isValidFile()

	fun hasHair() = hairResult?.isValid() ?: false

	open fun hasMakeup() = checkValid()

	override fun isValid() = checkValid()

	override fun describeContents() = 0

	override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
		writeString(tBg)
		writeString(oFace)
		writeString(tFace)
		writeString(tBgSmooth)
		writeString(oFaceSmooth)
		writeString(tFaceSmooth)
		writeString(mouthMask)
		writeString(eyelidMask)
		writeFloatArray(originSize)
		writeFloatArray(faceSize)
		// Copied to a local so the null check smart-casts, since a var property cannot be
		// smart-cast directly.
		val lipstick = lipstickEffect
		if (lipstick == null) {
			writeInt(0)
		} else {
			writeInt(1)
			writeInt(lipstick.size)
			lipstick.forEach { it.writeToParcel(parcel, flags) }
		}
		val eyelid = eyelidEffect
		if (eyelid == null) {
			writeInt(0)
		} else {
			writeInt(1)
			writeInt(eyelid.size)
			eyelid.forEach { it.writeToParcel(parcel, flags) }
		}
		writeString(keyPointFile)
		if (hairResult == null) {
			writeInt(0)
		} else {
			writeInt(1)
			hairResult.writeToParcel(parcel, flags)
		}
		writeInt(if (triggerByMakeupChanged) 1 else 0)
	}

	/**
	 * File.delete returns false instead of throwing for a missing file, and each result is
	 * ignored, so paths already gone are simply skipped.
	 */
	override fun deleteCache() {
		tBg?.let { File(it).delete() }
		oFace?.let { File(it).delete() }
		tFace?.let { File(it).delete() }
		tBgSmooth?.let { File(it).delete() }
		oFaceSmooth?.let { File(it).delete() }
		tFaceSmooth?.let { File(it).delete() }
		mouthMask?.let { File(it).delete() }
		eyelidMask?.let { File(it).delete() }
		keyPointFile?.let { File(it).delete() }
		lipstickEffect?.let { effects ->
			effects.forEach { effect ->
				effect.itemList?.forEach { path ->
					File(path).delete()
				}
			}
		}
		eyelidEffect?.let { effects ->
			effects.forEach { effect ->
				effect.itemList?.forEach { path ->
					File(path).delete()
				}
			}
		}
	}

}
