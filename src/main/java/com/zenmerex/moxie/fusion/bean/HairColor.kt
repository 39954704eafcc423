/*
 * Describes one hair color option, read from JSON through the SerializedName keys and passed
 * between Android components as a Parcelable. The parcel constructor and writeToParcel must keep
 * the same field order: id, url, a presence flag with the icon, name, then bgColor. Identity rests
 * on id alone, and the companion holds a fixed entry for choosing no color.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable
import app.device.AppStorage
import com.tellavo.framework.bean.APIBean
import com.google.gson.annotations.SerializedName
import com.zenmerex.pep.R

data class HairColor(
        @SerializedName("id") val id: String,
        @SerializedName("url") val url: String?,
        @SerializedName("icon") val icon: Int?,
        @SerializedName("name") val name: String?,
        @SerializedName("bg_color") val bgColor: String?
) : APIBean, Parcelable {

    /**
     * Reads the fields in the order writeToParcel writes them, and reads the icon only when its
     * flag is nonzero; a null id in the parcel makes the !! throw.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readString(),
            parcel.readString())

    /**
     * Two colors with the same id are equal even if url, icon, name or bgColor differ, and
     * hashCode uses only id to match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HairColor) return false
        if (id != other.id) return false
        return true
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    companion object {
        val HAIR_COLOR_NONE = HairColor("hair_color_none", null,
                R.drawable.ic_makeup_item_none,
                AppStorage.application.getString(R.string.editor_panel_item_none), null)

        @JvmField
        val CREATOR = object : Parcelable.Creator<HairColor> {
            override fun createFromParcel(parcel: Parcel): HairColor {
                return HairColor(parcel)
            }

            override fun newArray(size: Int): Array<HairColor?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(url)
        // A presence flag precedes the icon value
        if (icon == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(icon)
        }
        parcel.writeString(name)
        parcel.writeString(bgColor)
    }
}
