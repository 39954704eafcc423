/*
 * Holds one template entry parsed by Gson from the JSON keys named in the annotations, and passes
 * it between components as a Parcelable. writeToParcel and CREATOR must keep the same field order.
 * The nullable icon is stored as a flag followed by its value. TEMPLATE_NONE is the shared "no
 * template" entry that isNone checks against.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import app.device.AppStorage
import com.google.gson.annotations.SerializedName
import com.zenmerex.pep.R

data class ApiTemplate(
    @SerializedName("title") val title: String,
    @SerializedName("preview_img") val previewImage: String?,
    @SerializedName("icon") @DrawableRes val iconRes: Int?,
    @SerializedName("resource_id") val resourceId: String?,
    @SerializedName("resource_url") val resourceUrl: String?,
    @SerializedName("template_id") val templateId: String,
    @SerializedName("bg_color") val bgColor: String?
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(title)
        out.writeString(previewImage)
        // A null icon is written as a single 0. Otherwise the inner writeInt(1) runs first, while
        // the argument is being evaluated, so the stream holds 1 and then the id.
        out.writeInt(iconRes.let {
            if (it == null) {
                0
            } else {
                out.writeInt(1)
                it
            }
        })
        out.writeString(resourceId)
        out.writeString(resourceUrl)
        out.writeString(templateId)
        out.writeString(bgColor)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ApiTemplate> = object : Parcelable.Creator<ApiTemplate> {
            // Reads in write order, and a null title or templateId throws at the !! checks.
            override fun createFromParcel(parcel: Parcel) = ApiTemplate(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readInt().let {
                    if (it == 0) null else parcel.readInt()
                },
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()
            )

            override fun newArray(size: Int): Array<ApiTemplate?> = arrayOfNulls(size)
        }

        /**
         * Built once, when the companion is first used, and reads its title from
         * AppStorage.application at that moment.
         */
        val TEMPLATE_NONE: ApiTemplate = ApiTemplate(
            AppStorage.application.getString(R.string.editor_panel_item_none),
            null, R.drawable.ic_makeup_item_none,
            null,
            null,
            "template_none",
            null
        )
    }
}
