/*
 * Carries a role body id, its gender and two selection flags through a Parcel. Fields are written
 * in constructor order so that createFromParcel can rebuild them by position.
 */
package com.zenmerex.moxie.home.cardpreview.bean

import android.os.Parcel
import android.os.Parcelable

data class RoleBody(
    val id: String,
    val gender: Int,
    var sel: Boolean = false,// 选中或未选中
    var firstItem: Boolean = false
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeInt(gender)
        // Booleans are written as ints, with true as 1 and false as 0. createFromParcel turns any
        // non-zero int back into true.
        parcel.writeInt(if (sel) 1 else 0)
        parcel.writeInt(if (firstItem) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RoleBody> {
        override fun createFromParcel(parcel: Parcel): RoleBody {
            return RoleBody(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<RoleBody?> {
            return arrayOfNulls(size)
        }
    }
}
