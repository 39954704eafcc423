/*
 * Base card fields filled by Gson. Its Parcelable form writes only a single constant int.
 * createFromParcel reads that int back and returns a new default instance, so none of these fields
 * are carried through a parcel by this class.
 */
package com.zenmerex.moxie.home.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

open class BaseMakeupCard() : Parcelable {

    @SerializedName("type")
    var type: Int = 1
    @SerializedName("comment")
    var comment: String? = ""
    @SerializedName("preview_img")
    var previewImgUrl = ""
    /**
     * mask and searchKey have no SerializedName, so Gson matches them by their field names.
     */
    var mask: String? = null
    var searchKey: String? = null
    @SerializedName("theme")
    var theme: Int? = 1
    @SerializedName("label")
    var label: Label? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<BaseMakeupCard> {
        override fun createFromParcel(parcel: Parcel): BaseMakeupCard {
            parcel.readInt()
            return BaseMakeupCard()
        }

        override fun newArray(size: Int): Array<BaseMakeupCard?> = arrayOfNulls(size)
    }
}
