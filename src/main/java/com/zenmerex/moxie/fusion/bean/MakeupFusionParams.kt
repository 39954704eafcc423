/*
 * Holds makeup fusion settings: fusion type, eyelid mode, eyebrow id and an exp version. Gson
 * serializes them under keys that differ from the property names, such as color and makeup. They
 * are parceled as four ints in declaration order. Defaults come from FusionConfig and Eyebrow when
 * an instance is constructed.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import app.fusion.config.FusionConfig

@Deprecated(
    message = ""
)
data class MakeupFusionParams(
    @SerializedName("color")
    val fusionType: Int = FusionConfig.getDefaultFusionType(),
    @SerializedName("makeup")
    val eyelid: Int = 1,
    @SerializedName("eyebrow")
    val eyebrow: Int = Eyebrow.EYEBROW_DEFAULT.id,
    @SerializedName("exp_version")
    val expVersion: Int = 0
) : Parcelable {

    // expVersion takes no part in equality
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MakeupFusionParams

        if (fusionType != other.fusionType) return false
        if (eyelid != other.eyelid) return false
        return eyebrow == other.eyebrow
    }

    override fun hashCode(): Int {
        // The hash follows equals and leaves out expVersion, so equal objects hash alike.
        var result = fusionType
        result = 31 * result + eyelid
        result = 31 * result + eyebrow
        return result
    }

    /**
     * Returns true only when eyelid is 0, so the default eyelid of 1 gives false.
     */
    fun isUseTargetMakeupEyelid(): Boolean {
        return eyelid == 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(fusionType)
        parcel.writeInt(eyelid)
        parcel.writeInt(eyebrow)
        // expVersion still goes into the parcel even though equals ignores it, and the reader
        // takes it as the fourth int.
        parcel.writeInt(expVersion)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MakeupFusionParams> {
            override fun createFromParcel(parcel: Parcel): MakeupFusionParams {
                return MakeupFusionParams(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<MakeupFusionParams?> {
                return arrayOfNulls(size)
            }
        }
    }
}
