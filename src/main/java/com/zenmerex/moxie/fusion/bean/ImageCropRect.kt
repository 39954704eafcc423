/*
 * Carries a crop rectangle, parsed by Gson from the keys x, y, w and h, and flattens it to a
 * Parcel as four ints.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ImageCropRect(
    @SerializedName("x") val xOffset: Int,
    @SerializedName("y") val yOffset: Int,
    @SerializedName("w") val width: Int,
    @SerializedName("h") val height: Int,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The order x, y, width, height must match the four readInt calls in createFromParcel,
        // since a Parcel keeps no field names.
        parcel.writeInt(xOffset)
        parcel.writeInt(yOffset)
        parcel.writeInt(width)
        parcel.writeInt(height)
    }

    companion object CREATOR : Parcelable.Creator<ImageCropRect> {
        override fun createFromParcel(parcel: Parcel): ImageCropRect {
            return ImageCropRect(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<ImageCropRect?> {
            return arrayOfNulls(size)
        }
    }
}
