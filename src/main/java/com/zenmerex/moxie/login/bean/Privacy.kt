/*
 * Holds the privacy agreement dialog texts and version mapped from JSON by Gson, and lets the
 * object travel through a Parcel. writeToParcel and createFromParcel must use the same field
 * order, since the Parcel stores values without names.
 */
package com.zenmerex.moxie.login.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Privacy(
    @SerializedName("eula_alert_title")
    val privacyTitle: String,
    @SerializedName("eula_alert_content")
    val privacyDesc: String,
    @SerializedName("eula_version")
    val privacyVersion: Int,
    @SerializedName("eula_confirm_action")
    val privacyAgreeTxt: String,
    @SerializedName("eula_refuse_action")
    val privacyDisagreeTxt: String,
    @SerializedName("eula_refuse_toast")
    val privacyDisagreeToast: String,

    var isUpgrade: Boolean = false
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(privacyTitle)
        parcel.writeString(privacyDesc)
        parcel.writeInt(privacyVersion)
        parcel.writeString(privacyAgreeTxt)
        parcel.writeString(privacyDisagreeTxt)
        parcel.writeString(privacyDisagreeToast)
        // The Boolean is stored as an int, 1 for true and 0 for false; the reader treats any
        // non-zero value as true.
        parcel.writeInt(if (isUpgrade) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Privacy> {
        override fun createFromParcel(parcel: Parcel): Privacy {
            // Reads in write order; each !! fails fast if a string reads back as null.
            return Privacy(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<Privacy?> {
            return arrayOfNulls(size)
        }
    }

}
