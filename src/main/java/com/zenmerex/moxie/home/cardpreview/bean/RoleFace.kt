/*
 * Models one face option with a gender code and two selection flags, and moves it through a
 * Parcel; the creator reads fields in exactly the order writeToParcel writes them.
 */
package com.zenmerex.moxie.home.cardpreview.bean

import android.os.Parcel
import android.os.Parcelable

data class RoleFace(
    val id: String,
    val gender: Int,
    var sel: Boolean = false,
    var firstItem: Boolean = false
) : Parcelable{
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RoleFace> {
            override fun createFromParcel(parcel: Parcel): RoleFace {
                return RoleFace(parcel.readString(), parcel.readInt(), parcel.readInt() != 0, parcel.readInt() != 0)
            }

            override fun newArray(size: Int): Array<RoleFace?> {
                return arrayOfNulls(size)
            }

        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeInt(gender)
        // A flag is written as the int 1 or 0 and read back as true for any nonzero value.
        out.writeInt(if (sel) 1 else 0)
        out.writeInt(if (firstItem) 1 else 0)
    }
}
