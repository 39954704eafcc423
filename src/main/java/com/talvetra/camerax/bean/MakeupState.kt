/*
 * Holds three float makeup parameters and makes them Parcelable so they can be passed between
 * Android components. The values are written and read in the same order (intensity, color,
 * lipstick), so the parcel constructor and writeToParcel must change together.
 */
package com.talvetra.camerax.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 美妆参数
 */
data class MakeupState(var makeupIntensity: Float, val makeupColor: Float, val makeupLipstick: Float) : Parcelable {

    /**
     * Reads the three floats in the order writeToParcel writes them; reordering either side
     * silently swaps the values.
     */
    constructor(parcel: Parcel) : this(
            parcel.readFloat(),
            parcel.readFloat(),
            parcel.readFloat()) {
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MakeupState

        // The fields are compared as primitive floats, so a NaN value never equals itself.
        if (makeupIntensity != other.makeupIntensity) return false
        if (makeupColor != other.makeupColor) return false
        if (makeupLipstick != other.makeupLipstick) return false

        return true
    }

    /**
     * Combines the three float hashes in field order with the usual multiply-by-31 scheme.
     */
    override fun hashCode(): Int {
        var result = makeupIntensity.hashCode()
        result = 31 * result + makeupColor.hashCode()
        result = 31 * result + makeupLipstick.hashCode()
        return result
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(makeupIntensity)
        parcel.writeFloat(makeupColor)
        parcel.writeFloat(makeupLipstick)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this companion through the CREATOR name to rebuild instances; newArray returns
     * an all-null array of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<MakeupState> {
        override fun createFromParcel(parcel: Parcel): MakeupState {
            return MakeupState(parcel)
        }

        override fun newArray(size: Int): Array<MakeupState?> {
            return arrayOfNulls(size)
        }
    }

}
