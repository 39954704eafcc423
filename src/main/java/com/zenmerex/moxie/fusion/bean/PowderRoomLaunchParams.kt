/*
 * Bundles the input source parameters and the makeup init parameters into one Parcelable launch
 * argument. writeToParcel writes inputSrc first and makeupInitParams second. createFromParcel
 * reads them back through each type's CREATOR in that same order, so changing the order on one
 * side corrupts the other. Equality and hashCode combine both parts.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable

data class PowderRoomLaunchParams(
    val inputSrc: InputSrcParams,
    val makeupInitParams: MakeupInitParams
) : LaunchParams {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        inputSrc.writeToParcel(out, flags)
        makeupInitParams.writeToParcel(out, flags)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PowderRoomLaunchParams) return false
        return inputSrc == other.inputSrc && makeupInitParams == other.makeupInitParams
    }

    override fun hashCode(): Int {
        var result = inputSrc.hashCode()
        result = 31 * result + makeupInitParams.hashCode()
        return result
    }

    /**
     * Each nested CREATOR consumes exactly the bytes its writeToParcel produced, which leaves the
     * parcel positioned for the next read.
     */
    companion object CREATOR : Parcelable.Creator<PowderRoomLaunchParams> {
        override fun createFromParcel(parcel: Parcel): PowderRoomLaunchParams {
            return PowderRoomLaunchParams(
                InputSrcParams.CREATOR.createFromParcel(parcel),
                MakeupInitParams.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<PowderRoomLaunchParams?> {
            return arrayOfNulls(size)
        }
    }
}
