/*
 * Carries three float makeup values (intensity, color, lipstick) and flattens them into a Parcel
 * so the state can move between Android components. The Parcel constructor and writeToParcel must
 * keep the same field order. CREATOR is the entry point Android uses to rebuild instances.
 */
package com.talvetra.camerax.media.filter.blend

import android.os.Parcel
import android.os.Parcelable

data class MakeupState(var makeupIntensity: Float, val makeupColor: Float, val makeupLipstick: Float) :
    Parcelable {

    constructor(parcel: Parcel) : this(parcel.readFloat(), parcel.readFloat(), parcel.readFloat())

    /**
     * Equal only when the other object is exactly MakeupState, not a subclass, and all three
     * floats match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MakeupState

        if (makeupIntensity != other.makeupIntensity) return false
        if (makeupColor != other.makeupColor) return false
        return makeupLipstick == other.makeupLipstick
    }

    override fun hashCode(): Int {
        // Combines the three field hashes with multiplier 31 over the same fields equals checks,
        // so equal states hash alike.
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

    companion object CREATOR : Parcelable.Creator<MakeupState> {
        override fun createFromParcel(parcel: Parcel): MakeupState {
            return MakeupState(parcel)
        }

        override fun newArray(size: Int): Array<MakeupState?> {
            return arrayOfNulls(size)
        }
    }
}
