/*
 * Bundles a source image description with an integer make type so that both travel as one
 * Parcelable.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable

data class FusionRecordInitInfoBundle(
    val imgInfo: FusionSrcImgInfo,
    val makeType: Int
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The image info is written inline with no presence flag, so createFromParcel reads it
        // first through FusionSrcImgInfo.CREATOR, before makeType.
        imgInfo.writeToParcel(parcel, 0)
        parcel.writeInt(makeType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FusionRecordInitInfoBundle> {
        override fun createFromParcel(parcel: Parcel): FusionRecordInitInfoBundle {
            return FusionRecordInitInfoBundle(
                FusionSrcImgInfo.CREATOR.createFromParcel(parcel),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<FusionRecordInitInfoBundle?> {
            return arrayOfNulls(size)
        }
    }
}
