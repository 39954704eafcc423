/*
 * Holds only a HairDisplayResult and passes it to the parent as hairResult, with every makeup
 * field null or empty, so hasMakeup is false and validity rests on the hair alone. Its parcel form
 * is a 0/1 flag plus, after a 1, the hair fields, so only this class's CREATOR can read it back.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable

data class MakeupDisplayResultWithHairOnly(
	val hairDisplayResult: HairDisplayResult?
) : MakeupDisplayResult(
	null, null, null, null,
	null, null, null, null, floatArrayOf(), floatArrayOf(),
	null, null, null, hairDisplayResult, false
) {
	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<MakeupDisplayResultWithHairOnly> =
			object : Parcelable.Creator<MakeupDisplayResultWithHairOnly> {
			override fun createFromParcel(parcel: Parcel) = MakeupDisplayResultWithHairOnly(
				if (parcel.readInt() == 0) {
					null
				} else {
					HairDisplayResult.CREATOR.createFromParcel(parcel)
				}
			)

			override fun newArray(size: Int): Array<MakeupDisplayResultWithHairOnly?> =
				arrayOfNulls(size)
		}
	}

	override fun hasMakeup() = false

	override fun isValid() = hairDisplayResult?.isValid() ?: false

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		if (hairDisplayResult == null) {
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			hairDisplayResult.writeToParcel(parcel, flags)
		}
	}
}
