/*
 * Describes a rectangular region by x and y offsets, width, height and a fit mode string. Gson
 * maps it to short JSON names, and it can also travel in an Android Parcel.
 */
package com.zenmerex.moxie.fusion.manager

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ContentRegion(
    @SerializedName("x")
    val xOffset: Int,
    @SerializedName("y")
    val yOffset: Int,
    @SerializedName("width")
    val width: Int,
    @SerializedName("height")
    val height: Int,
    @SerializedName("mode")
    val fitMode: String,
): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes four ints and then the mode string, and createFromParcel reads them back in exactly
     * this order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(xOffset)
        dest.writeInt(yOffset)
        dest.writeInt(width)
        dest.writeInt(height)
        dest.writeString(fitMode)
    }

    companion object CREATOR : Parcelable.Creator<ContentRegion> {
        /**
         * A null mode string in the parcel makes the !! throw, because fitMode cannot be null.
         */
        override fun createFromParcel(parcel: Parcel): ContentRegion {
            return ContentRegion(
                xOffset = parcel.readInt(),
                yOffset = parcel.readInt(),
                width = parcel.readInt(),
                height = parcel.readInt(),
                fitMode = parcel.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<ContentRegion?> {
            return arrayOfNulls(size)
        }
    }
}
