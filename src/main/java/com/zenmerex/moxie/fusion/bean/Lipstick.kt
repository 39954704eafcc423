/*
 * Describes one lipstick option, read from JSON through Gson and passed between Android components
 * as a Parcelable. `writeToParcel` and `CREATOR` must use the same field order. The companion also
 * builds two preset entries whose icons are drawable resources and whose names are localized
 * strings.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable
import app.device.AppStorage
import com.tellavo.framework.bean.APIBean
import com.google.gson.annotations.SerializedName
import com.zenmerex.pep.R

data class Lipstick(@SerializedName("id") val id: String,
                    @SerializedName("url") val url: String?,
                    @SerializedName("icon") val icon: Int?,
                    @SerializedName("name") val name: String,
                    @SerializedName("bg_color") val bgColor: String?
) : APIBean, Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order is id, url, icon flag and value, name, bgColor; `createFromParcel` reads in the
     * same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(url)
        // presence flag followed by the icon value
        if (icon == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(icon)
        }
        parcel.writeString(name)
        parcel.writeString(bgColor)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Lipstick> = object : Parcelable.Creator<Lipstick> {
            override fun createFromParcel(parcel: Parcel): Lipstick {
                return Lipstick(
                        parcel.readString()!!,
                        parcel.readString(),
                        parcel.readInt().run { if (this == 0) null else parcel.readInt() },
                        parcel.readString()!!,
                        parcel.readString())
            }

            override fun newArray(size: Int): Array<Lipstick?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * These presets are created when the companion initializes, and they need
         * `AppStorage.application` to resolve their names.
         */
        val LIPSTICK_NONE: Lipstick = Lipstick("lipstick_none",
                null,
                R.drawable.ic_makeup_item_none,
                AppStorage.application.getString(R.string.editor_panel_item_none), null)

        val LIPSTICK_SAME_WITH_MAKEUP: Lipstick = Lipstick("lipstick_same_with_makeup",
                null,
                R.drawable.ic_same_lipstick_with_makeup_target,
                AppStorage.application.getString(R.string.editor_item_makeup_same_style), null)
    }
}
