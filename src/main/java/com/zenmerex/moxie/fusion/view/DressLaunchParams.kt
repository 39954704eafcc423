/*
 * Carries the source image info, an optional cloth target and the dress fusion params through a
 * Parcel. writeToParcel writes the three parts in a fixed order and puts an int flag before the
 * optional target. CREATOR reads them back in that same order, so both sides must change together.
 */
package com.zenmerex.moxie.fusion.view

import android.os.Parcel
import android.os.Parcelable
import com.zenmerex.moxie.fusion.bean.DressFusionParams
import com.zenmerex.moxie.fusion.bean.FusionSrcImgInfo
import com.zenmerex.moxie.fusion.bean.Target

data class DressLaunchParams(
    val srcImgInfo: FusionSrcImgInfo,
    val clothTarget: Target?,
    val fusionParams: DressFusionParams
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        srcImgInfo.writeToParcel(parcel, 0)
        // The flag, 1 when present and 0 when absent, lets the reader know whether a Target
        // follows before the fusion params.
        if (clothTarget != null) {
            parcel.writeInt(1)
            clothTarget.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        fusionParams.writeToParcel(parcel, 0)
    }

    companion object CREATOR : Parcelable.Creator<DressLaunchParams> {
        override fun createFromParcel(parcel: Parcel): DressLaunchParams {
            return DressLaunchParams(
                FusionSrcImgInfo.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() != 0) {
                    Target.CREATOR.createFromParcel(parcel)
                } else {
                    null
                },
                DressFusionParams.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<DressLaunchParams?> {
            return arrayOfNulls(size)
        }

    }
}
