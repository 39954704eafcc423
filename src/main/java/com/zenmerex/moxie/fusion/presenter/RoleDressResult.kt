/*
 * Parcelable result holding an output path, an optional cover path and a panorama flag;
 * writeToParcel and createFromParcel must keep the same field order.
 */
package com.zenmerex.moxie.fusion.presenter

import android.os.Parcel
import android.os.Parcelable

@Deprecated("")
data class RoleDressResult(
        val resultPath: String,
        val coverPath: String?,
        val panorama: Boolean
) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(resultPath)
        parcel.writeString(coverPath)
        parcel.writeInt(if (panorama) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<RoleDressResult> {
        /**
         * resultPath is read with !!, so a null in its slot throws; panorama comes back from its 1
         * or 0.
         */
        override fun createFromParcel(parcel: Parcel) = RoleDressResult(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readInt() != 0
        )

        override fun newArray(size: Int) = arrayOfNulls<RoleDressResult?>(size)
    }
}
