/*
 * Parcelable cache entry pairing an id with an optional list of item strings; writeToParcel and
 * createFromParcel must keep the same field order, id then list.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable

data class FileSplitItemCache(
    val id: String,
    val itemList: List<String>?,
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<FileSplitItemCache> {
        override fun createFromParcel(parcel: Parcel): FileSplitItemCache {
            return FileSplitItemCache(
                parcel.readString()!!,
                parcel.createStringArrayList()
            )
        }

        override fun newArray(size: Int): Array<FileSplitItemCache?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeStringList(itemList)
    }
}
