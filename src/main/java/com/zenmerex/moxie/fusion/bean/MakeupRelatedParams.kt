/*
 * Carries makeup settings tied to a clip across a Parcel: the target clip and its guid, hair
 * choices, lipstick, eye color, eyebrow, eyelid and several float strengths. Only the three
 * nullable objects are preceded by a 0/1 presence flag. The guid is written as a string, the
 * non-null nested objects through their own writeToParcel, and the floats as raw values.
 * createFromParcel rebuilds the object positionally, so the two methods must keep one shared field
 * order.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable

import app.fusion.task.MakeupDefaults

/**
 * makeupIntensity and the four strength fields default to MakeupDefaults.getDefaultIntensity(),
 * and makeupColor defaults to getDefaultColor(). Each default is evaluated at construction, once
 * per omitted argument, while lipstickIntensity defaults to -1.0f and eyeColorIntensity to 1.0f.
 */
data class MakeupRelatedParams(
        val relatedMakeupClip: ClipTarget?,
        val makeupClipGuid: String,
        val hairColor: HairColor?,
        val hairStyle: HairStyle?,
        val lipstick: Lipstick = Lipstick.LIPSTICK_SAME_WITH_MAKEUP,
        val eyeColor: EyeColor = EyeColor.EYE_COLOR_NONE,
        val makeupIntensity: Float = MakeupDefaults.getDefaultIntensity(),
        val makeupColor: Float = MakeupDefaults.getDefaultColor(),
        val lipstickIntensity: Float = -1.0f,
        val eyeColorIntensity: Float = 1.0f,
        val eyeBrow: Eyebrow = Eyebrow.EYEBROW_DEFAULT,
        val eyelid: Eyelid = Eyelid.EYELID_DEFAULT,
        val highlightStrength: Float = MakeupDefaults.getDefaultIntensity(),
        val contourStrength: Float = MakeupDefaults.getDefaultIntensity(),
        val foundationStrength: Float = MakeupDefaults.getDefaultIntensity(),
        val blushStrength: Float = MakeupDefaults.getDefaultIntensity(),
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here is the contract for createFromParcel. The nine floats share one type,
     * so swapping two writes would not fail and would instead hand values to the wrong fields on
     * read.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        if (relatedMakeupClip == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            relatedMakeupClip.writeToParcel(out, flags)
        }
        // The guid is non-null here, and the reader applies !! to readString, so a parcel holding
        // null at this position throws a NullPointerException.
        out.writeString(makeupClipGuid)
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
        // Lipstick, eye color, eyebrow and eyelid are non-null, so they are written with no flag
        // and read straight back through their creators.
        lipstick.writeToParcel(out, flags)
        eyeColor.writeToParcel(out, flags)
        out.writeFloat(makeupIntensity)
        out.writeFloat(makeupColor)
        out.writeFloat(lipstickIntensity)
        out.writeFloat(eyeColorIntensity)
        eyeBrow.writeToParcel(out, flags)
        eyelid.writeToParcel(out, flags)
        out.writeFloat(highlightStrength)
        out.writeFloat(contourStrength)
        out.writeFloat(foundationStrength)
        out.writeFloat(blushStrength)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MakeupRelatedParams> = object : Parcelable.Creator<MakeupRelatedParams> {
            override fun createFromParcel(parcel: Parcel): MakeupRelatedParams {
                // The arguments are positional and must match the write order. For example, the
                // first four floats map to makeupIntensity, makeupColor, lipstickIntensity and
                // eyeColorIntensity.
                return MakeupRelatedParams(
                        if (parcel.readInt() == 0) null else ClipTarget.CREATOR.createFromParcel(parcel),
                        parcel.readString()!!,
                        if (parcel.readInt() == 0) null else HairColor.CREATOR.createFromParcel(parcel),
                        if (parcel.readInt() == 0) null else HairStyle.CREATOR.createFromParcel(parcel),
                        Lipstick.CREATOR.createFromParcel(parcel),
                        EyeColor.CREATOR.createFromParcel(parcel),
                        parcel.readFloat(),
                        parcel.readFloat(),
                        parcel.readFloat(),
                        parcel.readFloat(),
                        Eyebrow.CREATOR.createFromParcel(parcel),
                        Eyelid.CREATOR.createFromParcel(parcel),
                        parcel.readFloat(),
                        parcel.readFloat(),
                        parcel.readFloat(),
                        parcel.readFloat(),
                )
            }

            override fun newArray(size: Int): Array<MakeupRelatedParams?> {
                return arrayOfNulls(size)
            }
        }
    }
}
