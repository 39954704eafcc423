/*
 * Describes an eyebrow option by id, drawable and label, and passes it through Parcels as id, icon
 * and name, in that order. There are two fixed options, and a remote config value picks which one
 * is the default.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import app.config.AppConfig
import app.config.RemoteConfigKey
import app.device.AppStorage
import com.zenmerex.pep.R

data class Eyebrow(
    val id: Int,
    @DrawableRes
    val icon: Int,
    val name: String
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Eyebrow> {
            override fun createFromParcel(parcel: Parcel): Eyebrow = Eyebrow(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!
            )

            override fun newArray(size: Int): Array<Eyebrow?> = arrayOfNulls(size)
        }

        val EYEBROW_NONE = Eyebrow(
            1, R.drawable.ic_makeup_item_none,
            AppStorage.application.getString(R.string.editor_panel_item_none)
        )
        val EYEBROW_SAME_WITH_MAKEUP = Eyebrow(
            0, R.drawable.ic_same_eyebrow_with_makeup_target,
            AppStorage.application.getString(R.string.editor_item_makeup_same_style)
        )

        /**
         * Evaluated once, at companion initialization. A remote value of exactly "1" selects the
         * same-as-makeup option (id 0); any other value selects "none" (id 1).
         */
        val EYEBROW_DEFAULT =
            if ("1" == AppConfig.getValue(RemoteConfigKey.DEFAULT_USE_MAKEUP_EYEBROW)) EYEBROW_SAME_WITH_MAKEUP else EYEBROW_NONE
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(icon)
        parcel.writeString(name)
    }

    override fun describeContents(): Int = 0

    /**
     * name is a localized label, so equality also depends on the language the strings were
     * resolved in.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Eyebrow) {
            return false
        }
        if (id != other.id) {
            return false
        }
        if (icon != other.icon) {
            return false
        }
        if (name != other.name) {
            return false
        }
        return true
    }
}
