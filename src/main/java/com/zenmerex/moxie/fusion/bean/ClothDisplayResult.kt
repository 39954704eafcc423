/*
 * Holds an optional 2D and an optional 3D display result, which Gson fills from result_2d and
 * result_3d, and passes them between components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel must keep the same field order and the same null markers.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ClothDisplayResult(
    @SerializedName("result_2d")
    val result2D: DisplayClothResult2D? = null,
    @SerializedName("result_3d")
    val result3D: DisplayClothResult3D? = null,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Each nullable part is written as a 0/1 presence flag, followed by its own fields only
        // when present.
        if (result2D == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            result2D.writeToParcel(dest, flags)
        }
        if (result3D == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            result3D.writeToParcel(dest, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<ClothDisplayResult> {
        override fun createFromParcel(parcel: Parcel): ClothDisplayResult {
            // Flags are read 2D first, then 3D, matching writeToParcel; a 0 gives null and reads
            // nothing more for that part.
            val result2D = if (parcel.readInt() == 0) {
                null
            } else {
                DisplayClothResult2D.CREATOR.createFromParcel(parcel)
            }
            val result3D = if (parcel.readInt() == 0) {
                null
            } else {
                DisplayClothResult3D.CREATOR.createFromParcel(parcel)
            }

            return ClothDisplayResult(result2D, result3D)
        }

        override fun newArray(size: Int): Array<ClothDisplayResult?> {
            return arrayOfNulls(size)
        }
    }
}
