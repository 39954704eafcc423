/*
 * Describes one eye color choice, read from JSON through the serialized names and carried between
 * Android components as a Parcel. Fields are written and read in declaration order, with the
 * nullable icon stored as a presence flag and then its value, so writeToParcel and CREATOR must
 * stay in step. A companion constant gives the "none" choice, and equals compares every field.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable
import app.device.AppStorage
import com.tellavo.framework.bean.APIBean
import com.google.gson.annotations.SerializedName
import com.zenmerex.pep.R

data class EyeColor(
    @SerializedName("id")
    val id: String,
    @SerializedName("ref_url")
    val refUrl: String?,
    @SerializedName("url")
    val cover: String?,
    @SerializedName("icon")
    val icon: Int?, //drawable resId
    @SerializedName("name")
    val name: String,
    @SerializedName("bg_color")
    val bgColor: String?
) : APIBean, Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<EyeColor> {
            // id and name are read with !!, so a Parcel holding null in either slot throws here.
            override fun createFromParcel(parcel: Parcel): EyeColor = EyeColor(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString()!!,
                parcel.readString()
            )

            override fun newArray(size: Int): Array<EyeColor?> = arrayOfNulls(size)
        }

        /**
         * Built once, when the companion is first initialized, taking its label from the app's
         * string resources at that moment. It has no refUrl or cover and uses a local drawable as
         * its icon.
         */
        val EYE_COLOR_NONE = EyeColor(
            "eye_color_none", null, null, R.drawable.ic_makeup_item_none,
            AppStorage.application.getString(R.string.editor_panel_item_none), null
        )
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(refUrl)
        parcel.writeString(cover)
        // Presence flag, then the value when set
        if (icon == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(icon)
        }
        parcel.writeString(name)
        parcel.writeString(bgColor)
    }

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EyeColor) {
            return false
        }
        if (id != other.id) {
            return false
        }
        if (refUrl != other.refUrl) {
            return false
        }
        if (cover != other.cover) {
            return false
        }
        if (icon != other.icon) {
            return false
        }
        if (name != other.name) {
            return false
        }
        if (bgColor != other.bgColor) {
            return false
        }
        return true
    }
}
