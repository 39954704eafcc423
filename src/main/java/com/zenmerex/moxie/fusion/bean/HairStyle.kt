/*
 * Describes one hair style option, filled from JSON by the SerializedName keys and sent between
 * Android components as a Parcelable. writeToParcel and the parcel constructor share one field
 * order: id, url, a presence flag followed by the icon when present, name, then bgColor. Equality
 * depends only on id, and the companion keeps a fixed entry that stands for no style.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable
import app.device.AppStorage
import com.tellavo.framework.bean.APIBean
import com.google.gson.annotations.SerializedName
import com.zenmerex.pep.R

data class HairStyle(
        @SerializedName("id") val id: String,
        @SerializedName("url") val url: String?,
        @SerializedName("icon") val icon: Int?,
        @SerializedName("name") val name: String?,
        @SerializedName("bg_color") val bgColor: String?
) : APIBean, Parcelable {

    /**
     * Reads in the exact order writeToParcel writes, and reads the icon only when its flag is
     * nonzero; a null id makes the !! throw.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readString(),
            parcel.readString())

    /**
     * Styles that share an id compare equal whatever their other fields hold, and hashCode hashes
     * only id so that hashed collections agree.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HairStyle) return false
        if (id != other.id) return false
        return true
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    companion object {
        val HAIR_STYLE_NONE = HairStyle("hair_style_none", null,
                R.drawable.ic_makeup_item_none,
                AppStorage.application.getString(R.string.editor_panel_item_none), null)

        @JvmField
        val CREATOR = object : Parcelable.Creator<HairStyle> {
            override fun createFromParcel(parcel: Parcel): HairStyle {
                return HairStyle(parcel)
            }

            override fun newArray(size: Int): Array<HairStyle?> {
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
