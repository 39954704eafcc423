/*
 * Carries the optional starting inputs for a makeup session (clip, formula, hair color, hair
 * style, template) across a Parcel. writeToParcel and CREATOR must walk the fields in the same
 * order. Each field except the formula is written as an int presence flag, 0 for null and 1 for
 * present, followed by the object's own data.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable

import com.zenmerex.moxie.db.entity.MakeupFormula

data class MakeupInitParams(
        val makeupClip: MakeupClip? = null,
        val formula: MakeupFormula.Entity? = null,
        val hairColor: HairColor? = null,
        val hairStyle: HairStyle? = null,
        val template: ApiTemplate? = null,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The field order is clip, formula, hair color, hair style, template. createFromParcel reads
     * in this same order, so adding or reordering a field means changing both sides together.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        if (makeupClip == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            makeupClip.writeToParcel(out, flags)
        }
        // The formula goes through writeParcelable, which handles null and records the class
        // itself, so it needs no flag. It is read back with readParcelable using this class's
        // class loader.
        out.writeParcelable(formula, flags)
        if (hairColor == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            hairColor.writeToParcel(out, flags)
        }
        if (hairStyle == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            hairStyle.writeToParcel(out, flags)
        }
        if (template == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            template.writeToParcel(out, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MakeupInitParams> = object : Parcelable.Creator<MakeupInitParams> {
            override fun createFromParcel(parcel: Parcel): MakeupInitParams {
                // Each readInt consumes the presence flag written for its field. A 0 yields null
                // and skips that type's creator, so the next read lines up with the next field.
                return MakeupInitParams(
                        if (parcel.readInt() == 0) null else MakeupClip.CREATOR.createFromParcel(parcel),
                        parcel.readParcelable(MakeupInitParams::class.java.classLoader),
                        if (parcel.readInt() == 0) null else HairColor.CREATOR.createFromParcel(parcel),
                        if (parcel.readInt() == 0) null else HairStyle.CREATOR.createFromParcel(parcel),
                        if (parcel.readInt() == 0) null else ApiTemplate.CREATOR.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<MakeupInitParams?> {
                return arrayOfNulls(size)
            }
        }
    }
}
