/*
 * Describes a clip that is about to go online, with fields mapped from JSON keys through Gson's
 * SerializedName, and makes it Parcelable. writeToParcel writes the seven fields in declaration
 * order, and createFromParcel reads them back by position in that same order. Adding or reordering
 * a field therefore needs matching changes on both sides.
 */
package com.zenmerex.moxie.home.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 即将上线 info
 */
data class ClipNewSoonInfo(@SerializedName("online_time") var onlineTime: Long = 0,
                           //在线时间
                           @SerializedName("preview_img") var previewImg: String = "",
                           //预览图
                           @SerializedName("title") var title: String = "",
                           //主标题
                           @SerializedName("sub_title") var subTitle: String = "",
                           //副标题
                           @SerializedName("clip_id") var clipId: String = "",
                           //clipId
                           @SerializedName("can_make") var canMake: Boolean,
                           //是否可制作
                           @SerializedName("pub_show") var canPublish: Boolean//是否可发布
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(onlineTime)
        parcel.writeString(previewImg)
        parcel.writeString(title)
        parcel.writeString(subTitle)
        parcel.writeString(clipId)
        // canMake and canPublish are stored as 1 or 0; reading treats any non-zero value as true.
        parcel.writeInt(if (canMake) 1 else 0)
        parcel.writeInt(if (canPublish) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<ClipNewSoonInfo> {
        override fun createFromParcel(source: Parcel): ClipNewSoonInfo = with(source) {
            // Reads follow the constructor order: onlineTime, previewImg, title, subTitle, clipId,
            // canMake, canPublish.
            ClipNewSoonInfo(readLong(), readString(), readString(), readString(), readString(), readInt() != 0, readInt() != 0)
        }

        override fun newArray(size: Int): Array<ClipNewSoonInfo?> = arrayOfNulls(size)
    }
}
