/*
 * Carries one item's split-size entry, four Long sizes under JSON keys D_size, E_size, F_size and
 * ORIG_size, and serves it through FileSplitInfo as the item id plus a size list. It is also
 * Parcelable, writing the id and then the four sizes in declaration order.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class EyelidFileSplitInfo(
    @SerializedName("id") val itemId: String,
    @SerializedName("D_size") val tMFace: Long,
    @SerializedName("E_size") val oMFace: Long,
    @SerializedName("F_size") val tFace: Long,
    @SerializedName("ORIG_size") val oFace: Long
) : Parcelable, FileSplitInfo {

    override val id: String
        get() = itemId

    /**
     * Builds a new list on each access in the fixed order D, E, F, ORIG; for example sizes 10, 20,
     * 30 and 40 give [10, 20, 30, 40].
     */
    override val itemFileSizeList: List<Long>
        get() = listOf(tMFace, oMFace, tFace, oFace)

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<EyelidFileSplitInfo> {
            // Reads the fields in writeToParcel's order; itemId is non-null, so a null string in
            // the parcel throws.
            override fun createFromParcel(parcel: Parcel): EyelidFileSplitInfo {
                return EyelidFileSplitInfo(
                    parcel.readString()!!,
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readLong()
                )
            }

            override fun newArray(size: Int): Array<EyelidFileSplitInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(itemId)
        parcel.writeLong(tMFace)
        parcel.writeLong(oMFace)
        parcel.writeLong(tFace)
        parcel.writeLong(oFace)
    }
}
