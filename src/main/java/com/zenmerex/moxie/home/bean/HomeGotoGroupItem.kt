/*
 * One entry of a home goto group, parsed from JSON by Gson and parcelled as six strings in
 * declaration order. Only text is nullable. The other five fields are required both in the
 * constructor and when reading back from a parcel.
 */
package com.zenmerex.moxie.home.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class HomeGotoGroupItem(
    @SerializedName("text") var text: String?,
    @SerializedName("img") var img: String,
    @SerializedName("color") var color: String,
    @SerializedName("mask") var mask: String,
    @SerializedName("search_type") var searchType: String,
    @SerializedName("goto") val gotoStr: String
) : Parcelable {
    /**
     * The read order must match writeToParcel. Only text may come back null. The other five reads
     * use !! and throw if a null was written in their slot.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    /**
     * Writes exactly six strings with no count or end marker. Because of this, GotoGroupCard can
     * read items back to back from one parcel once it knows how many there are.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        parcel.writeString(img)
        parcel.writeString(color)
        parcel.writeString(mask)
        parcel.writeString(searchType)
        parcel.writeString(gotoStr)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HomeGotoGroupItem> {
        override fun createFromParcel(parcel: Parcel): HomeGotoGroupItem {
            return HomeGotoGroupItem(parcel)
        }

        override fun newArray(size: Int): Array<HomeGotoGroupItem?> {
            return arrayOfNulls(size)
        }
    }
}
