/*
 * Describes a preview image by URL and pixel size, which Gson parses from url, width and height.
 * It is passed through Parcels in that same field order.
 */
package com.zenmerex.moxie.home.cardpreview.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * width and height default to -1 when a Kotlin constructor call leaves them out. The Parcel round
 * trip keeps whatever value was set, including -1.
 */
data class CardPreImgData(
    @SerializedName("url")
    val imgUrl: String,
    @SerializedName("width")
    val width: Int = -1,
    @SerializedName("height")
    val height: Int = -1
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(imgUrl)
        parcel.writeInt(width)
        parcel.writeInt(height)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CardPreImgData> {
        override fun createFromParcel(parcel: Parcel): CardPreImgData {
            // The two readInt calls run in argument order, so the first fills width and the second
            // fills height, matching writeToParcel.
            return CardPreImgData(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt())
        }

        override fun newArray(size: Int): Array<CardPreImgData?> {
            return arrayOfNulls(size)
        }
    }
}
