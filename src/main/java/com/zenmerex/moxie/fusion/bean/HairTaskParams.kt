/*
 * Bundles a user image guid with an optional style and color as the parameters of a fusion task.
 * The nested beans are parcelled inline, each behind a presence flag.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable

data class HairTaskParams(
        val userImgGuid: String,
        val style: HairStyle?,
        val color: HairColor?
) : FusionTaskParams {

    /**
     * Every combination counts as valid, including one where both style and color are null.
     */
    override fun isValid(): Boolean = true

    /**
     * A missing style or color prints as null, so guid u1, style s2 and no color give u1_s2_null.
     */
    override val uniqueKey: String get() = "${userImgGuid}_${style?.id}_${color?.id}"

    /**
     * Each nested bean is read only when its flag is nonzero, in the same order writeToParcel
     * writes them.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            if (parcel.readInt() == 0) null else HairStyle.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() != 0) HairColor.CREATOR.createFromParcel(parcel) else null)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userImgGuid)
        if (style == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            style.writeToParcel(parcel, flags)
        }
        if (color == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            color.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<HairTaskParams> {
            override fun createFromParcel(parcel: Parcel): HairTaskParams {
                return HairTaskParams(parcel)
            }

            override fun newArray(size: Int): Array<HairTaskParams?> {
                return arrayOfNulls(size)
            }
        }
    }
}
