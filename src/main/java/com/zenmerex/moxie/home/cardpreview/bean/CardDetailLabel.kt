/*
 * Holds one label that Gson parses from the JSON keys labelid, name and goto, and passes it
 * between Android components as a Parcelable. writeToParcel and CREATOR.createFromParcel must
 * handle the fields in the same order.
 */
package com.zenmerex.moxie.home.cardpreview.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CardDetailLabel(
    @SerializedName("labelid")
    val labelId: String,
    @SerializedName("name")
    val labelName: String,
    @SerializedName("goto")
    val labelGoto: String
) : Parcelable {

    /**
     * The three strings are written in declaration order. createFromParcel reads them back by
     * position, so reordering either side would swap the fields without any error.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(labelId)
        parcel.writeString(labelName)
        parcel.writeString(labelGoto)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CardDetailLabel> {
        override fun createFromParcel(parcel: Parcel): CardDetailLabel {
            return CardDetailLabel(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<CardDetailLabel?> {
            return arrayOfNulls(size)
        }
    }

}
