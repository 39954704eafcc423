/*
 * Parcelable pair of makeup color and intensity, defaulting to 0.1 and 0.85. Equality and hash use
 * both floats. The parcel stores them color first, and the CREATOR companion reads them back in
 * that same order.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable

data class BeautyIntensity(val makeupColor: Float = 0.1f, var makeupIntensity: Float = 0.85f): Parcelable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BeautyIntensity

        if (makeupColor != other.makeupColor) return false
        return makeupIntensity == other.makeupIntensity
    }

    override fun hashCode(): Int {
        // makeupIntensity is a var, so changing it changes this hash; an instance held as a hash
        // key must not be mutated.
        return makeupColor.hashCode() * 31 + makeupIntensity.hashCode()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(makeupColor)
        parcel.writeFloat(makeupIntensity)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BeautyIntensity> {
        override fun createFromParcel(parcel: Parcel): BeautyIntensity {
            return BeautyIntensity(parcel.readFloat(), parcel.readFloat())
        }

        override fun newArray(size: Int): Array<BeautyIntensity?> {
            return arrayOfNulls(size)
        }
    }

}
