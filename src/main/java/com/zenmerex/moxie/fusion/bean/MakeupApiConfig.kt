/*
 * Carries three integer settings for a makeup request, which Gson serializes under the keys color,
 * eyebrow and exp_version and which are parceled as three ints. The defaults come from
 * FusionConfig and Eyebrow only when the object is built without those arguments.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable
import app.fusion.config.FusionConfig
import com.google.gson.annotations.SerializedName

data class MakeupApiConfig(
    @SerializedName("color")
    val fusionType: Int = FusionConfig.getDefaultFusionType(),
    @SerializedName("eyebrow")
    val eyebrow: Int = Eyebrow.EYEBROW_DEFAULT.id,
    @SerializedName("exp_version")
    val expVersion: Int = 0
) :
    Parcelable {
    /**
     * Reads the ints in the same order that writeToParcel writes them: fusion type, eyebrow, then
     * expVersion.
     */
    constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readInt(), parcel.readInt()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(fusionType)
        parcel.writeInt(eyebrow)
        parcel.writeInt(expVersion)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MakeupApiConfig> {
        override fun createFromParcel(parcel: Parcel): MakeupApiConfig {
            return MakeupApiConfig(parcel)
        }

        override fun newArray(size: Int): Array<MakeupApiConfig?> {
            return arrayOfNulls(size)
        }
    }
}
