/*
 * Packs what one fusion record needs into a single Parcelable: a make type, optional cloth and
 * makeup clip targets, dress and makeup parameters, and a body index. CREATOR reads the fields
 * back in the order they are written.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable

data class FusionRecordParamsBundle(
    val makeType: Int,
    val clothTarget: ClipTarget?,
    val makeupTarget: ClipTarget?,
    val dressParams: DressFusionParams,
    val makeupParams: MakeupFusionParams,
    val bodyIndex: Int
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(makeType)
        if (clothTarget != null) {
            // Each nullable target is preceded by a 1 or 0 flag. The reader treats any nonzero
            // flag as present, so the flag must sit directly before its payload.
            parcel.writeInt(1)
            clothTarget.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        if (makeupTarget != null) {
            parcel.writeInt(1)
            makeupTarget.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        // These params are non-null, so they are written inline without a flag, and each is read
        // back through its own CREATOR at the same position.
        dressParams.writeToParcel(parcel, 0)
        makeupParams.writeToParcel(parcel, 0)
        parcel.writeInt(bodyIndex)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FusionRecordParamsBundle> {
        override fun createFromParcel(parcel: Parcel): FusionRecordParamsBundle {
            return FusionRecordParamsBundle(
                parcel.readInt(),
                if (parcel.readInt() != 0) ClipTarget.CREATOR.createFromParcel(parcel) else null,
                if (parcel.readInt() != 0) ClipTarget.CREATOR.createFromParcel(parcel) else null,
                DressFusionParams.CREATOR.createFromParcel(parcel),
                MakeupFusionParams.CREATOR.createFromParcel(parcel),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<FusionRecordParamsBundle?> {
            return arrayOfNulls(size)
        }
    }
}
