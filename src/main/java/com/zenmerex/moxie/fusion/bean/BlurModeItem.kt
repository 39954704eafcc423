/*
 * Parcelable blur mode option with a shared BLUR_MODE_NONE entry whose name comes from app string
 * resources and whose icon is a local drawable.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import com.zenmerex.pep.R
import app.device.AppStorage

data class BlurModeItem(
    val model: String,
    val name: String,
    val cover: String?,
    @DrawableRes
    val iconRes: Int?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(model)
        parcel.writeString(name)
        parcel.writeString(cover)
        // A leading 0 or 1 flag records whether iconRes is present, because Parcel has no nullable
        // int; createFromParcel must read the fields in this same order.
        if (iconRes == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(iconRes)
        }
    }


    override fun describeContents(): Int = 0

    companion object {
        val BLUR_MODE_NONE =
            BlurModeItem(
                "",
                AppStorage.getApplication().getString(R.string.editor_background_style_none),
                null,
                R.drawable.ic_makeup_item_none
            )

        @JvmField
        val CREATOR = object : Parcelable.Creator<BlurModeItem> {
            override fun createFromParcel(parcel: Parcel): BlurModeItem {
                return BlurModeItem(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<BlurModeItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
