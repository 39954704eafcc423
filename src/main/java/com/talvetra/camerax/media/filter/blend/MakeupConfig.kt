/*
 * Holds two integer makeup settings and makes them Parcelable, so they can cross Android component
 * boundaries; the Parcel constructor reads the ints back in the order writeToParcel writes them.
 */
package com.talvetra.camerax.media.filter.blend

import android.os.Parcel
import android.os.Parcelable

data class MakeupConfig(
    val eyelid: Int,
    var eyebrow: Int
):Parcelable {

    constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readInt())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Eyelid must be written before eyebrow to match the read order in the Parcel constructor,
        // or the two values swap.
        parcel.writeInt(eyelid)
        parcel.writeInt(eyebrow)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MakeupConfig> {
        override fun createFromParcel(parcel: Parcel): MakeupConfig {
            return MakeupConfig(parcel)
        }

        override fun newArray(size: Int): Array<MakeupConfig?> {
            return arrayOfNulls(size)
        }
    }
}
