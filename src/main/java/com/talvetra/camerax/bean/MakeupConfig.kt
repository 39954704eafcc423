/*
 * Holds two integer makeup settings, eyelid and eyebrow, and lets them pass through an Android
 * Parcel as two ints.
 */
package com.talvetra.camerax.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * description：美妆匹配,当前只有眉毛和眼皮
 */
data class MakeupConfig(val eyelid: Int, var eyebrow: Int) : Parcelable {
    /**
     * Reads in the same order that writeToParcel writes, eyelid first and then eyebrow; swapping
     * either side would mix the two values.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(eyelid)
        parcel.writeInt(eyebrow)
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
