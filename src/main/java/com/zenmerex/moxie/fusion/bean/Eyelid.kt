/*
 * Describes one eyelid option, filled by Gson from the id, url, icon, name and bg_color JSON keys
 * and passed between components as a Parcelable. writeToParcel and CREATOR must read and write the
 * fields in the same order.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.DrawableRes

import app.device.AppStorage

import com.google.gson.annotations.SerializedName
import com.zenmerex.pep.R

data class Eyelid(
    @SerializedName("id") val id: String, // ID
    @SerializedName("url") val url: String?, // 资源文件url
    @SerializedName("icon") @DrawableRes val icon: Int?, // 图标
    @SerializedName("name") val name: String?, // 名字
    @SerializedName("bg_color") val bgColor: String? // 背景色
) : Parcelable {

    /**
     * The none entry reads its name through AppStorage.application when the companion is first
     * initialized, and the default is that same instance.
     */
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Eyelid> {
            override fun createFromParcel(parcel: Parcel): Eyelid {
                // Follows the write order: a zero flag means no icon and no further int is read;
                // any other flag is followed by the icon value.
                return Eyelid(
                    parcel.readString()!!,
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<Eyelid?> {
                return arrayOfNulls(size)
            }
        }

        // “无”选项
        val EYELID_NONE = Eyelid(
            "eyelid_none",
            null,
            R.drawable.ic_makeup_item_none,
            AppStorage.application.getString(R.string.editor_panel_item_none),
            null
        )

        // 默认无
        val EYELID_DEFAULT = EYELID_NONE
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The icon goes out as a presence flag: a non-null icon writes 1 and then its value, while
     * null writes only 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(url)
        // 非空时先写入标记 1，再写入图标；为空时只写入 0
        parcel.writeInt(icon?.also { parcel.writeInt(1) } ?: 0)
        parcel.writeString(name)
        parcel.writeString(bgColor)
    }
}
