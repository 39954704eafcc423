/*
 * Pairs a clip target with an optional hair style and hair color, and moves them through a Parcel.
 * Each nullable part is written as a 0 or 1 flag, followed by its data only when the flag is 1,
 * and the Parcel constructor reads them back in the same order. Equality and hashing depend on the
 * clip target alone.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable

data class MakeupClip(
    val clipTarget: ClipTarget,
    val hairStyle: HairStyle?,
    val hairColor: HairColor?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        ClipTarget.CREATOR.createFromParcel(parcel),
        parcel.readInt().let {
            // A flag of 0 means no hair style was written, so nothing more is read for it; any
            // other flag value reads one.
            if (it == 0) null else HairStyle.CREATOR.createFromParcel(parcel)
        },
        parcel.readInt().let {
            if (it == 0) null else HairColor.CREATOR.createFromParcel(parcel)
        },
    )

    override fun describeContents(): Int = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        clipTarget.writeToParcel(parcel, flags)
        if (hairStyle == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            hairStyle.writeToParcel(parcel, flags)
        }
        if (hairColor == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            hairColor.writeToParcel(parcel, flags)
        }
    }

    // Only the clip target takes part in equality
    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        this::class.java != other?.let { it::class.java } -> false
        else -> {
            other as MakeupClip
            clipTarget == other.clipTarget
        }
    }

    /**
     * Agrees with equals, so two clips with the same target but different hair settings are
     * treated as duplicates, and a set keeps only one of them.
     */
    override fun hashCode(): Int = clipTarget.hashCode()

    companion object CREATOR : Parcelable.Creator<MakeupClip> {
        override fun createFromParcel(parcel: Parcel): MakeupClip {
            return MakeupClip(parcel)
        }

        override fun newArray(size: Int): Array<MakeupClip?> {
            return arrayOfNulls(size)
        }
    }
}
