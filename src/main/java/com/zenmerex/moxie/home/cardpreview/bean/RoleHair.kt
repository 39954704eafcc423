/*
 * Same shape as the face option plus a cover string, parceled field by field. The cover sits
 * between gender and the flags on both the write and read side, so reordering either side alone
 * would shift every later value.
 */
package com.zenmerex.moxie.home.cardpreview.bean

import android.os.Parcel
import android.os.Parcelable

data class RoleHair(
    val id: String,
    val gender: Int,
    val cover: String,
    var sel: Boolean = false,
    var firstItem: Boolean = false
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeInt(gender)
        out.writeString(cover)
        out.writeInt(if (sel) 1 else 0)
        out.writeInt(if (firstItem) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RoleHair> {
            override fun createFromParcel(parcel: Parcel): RoleHair {
                // Reads id, gender, cover, then the two flags as nonzero ints.
                return RoleHair(parcel.readString(), parcel.readInt(), parcel.readString(), parcel.readInt() != 0, parcel.readInt() != 0)
            }

            override fun newArray(size: Int): Array<RoleHair?> {
                return arrayOfNulls(size)
            }

        }
    }
}
