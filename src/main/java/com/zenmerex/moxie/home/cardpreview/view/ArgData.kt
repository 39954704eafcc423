/*
 * Packs the card preview's arguments into a Parcelable so they can travel in a fragment's Bundle.
 * writeToParcel writes the fields in declaration order, and ArgDataCreator rebuilds the object
 * from them.
 */
package com.zenmerex.moxie.home.cardpreview.view

import android.os.Parcel
import android.os.Parcelable
import app.home.cardpreview.callback.ArgDataCreator

data class ArgData(
    val clipFromPath: String,
    val clipId: String,
    val logMap: String,
    val source: String,
    val makeEventJson: String?,
    val preImgUrl: String?,
    val clipType: Int,
    val title: String?,
    val titleColorStyle: Int = 0,
    val subTitle: String?
) : Parcelable {

    /**
     * The reading side must take the fields in exactly this order and type: four strings, two
     * nullable strings, an int, a string, an int, a string.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(clipFromPath)
        parcel.writeString(clipId);
        parcel.writeString(logMap)
        parcel.writeString(source)
        parcel.writeString(makeEventJson)
        parcel.writeString(preImgUrl);
        parcel.writeInt(clipType);
        parcel.writeString(title)
        parcel.writeInt(titleColorStyle)
        parcel.writeString(subTitle)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ArgData> = ArgDataCreator()
    }
}
