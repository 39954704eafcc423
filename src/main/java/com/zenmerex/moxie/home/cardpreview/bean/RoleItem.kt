/*
 * Covers the face and hair options in one item tagged by RoleItemType, so a single list can mix
 * kinds; parceling writes the enum by name and rebuilds it with valueOf.
 */
package com.zenmerex.moxie.home.cardpreview.bean

import android.os.Parcel
import android.os.Parcelable

data class RoleItem(
    val id: String,
    var type: RoleItemType,
    val gender: Int,
    val cover: String = "",
    var sel: Boolean = false,
    var firstItem: Boolean = false
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RoleItem> {
            override fun createFromParcel(source: Parcel): RoleItem {
                return RoleItem(
                    id = source.readString(),
                    type = RoleItemType.valueOf(source.readString()),
                    gender = source.readInt(),
                    cover = source.readString(),
                    sel = source.readInt() != 0,
                    firstItem = source.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<RoleItem?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(type.name)
        out.writeInt(gender)
        out.writeString(cover)
        out.writeInt(if (sel) 1 else 0)
        out.writeInt(if (firstItem) 1 else 0)
    }
}
