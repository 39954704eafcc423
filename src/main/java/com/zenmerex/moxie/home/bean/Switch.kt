/*
 * Gson-mapped feature switch with one clothes-online flag, parcelled as a single int.
 */
package com.zenmerex.moxie.home.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Switch(
    @SerializedName("clothes_online")
    val clothesOnLine: Boolean
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Written as 1 for true and 0 for false; the reader treats any nonzero int as true.
        parcel.writeInt(if (clothesOnLine) 1 else 0)
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Switch> {
        override fun createFromParcel(parcel: Parcel): Switch {
            return Switch(
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<Switch?> {
            return arrayOfNulls(size)
        }
    }
}
