/*
 * Holds one purchase entry parsed from JSON through the Gson field names, and passes it between
 * Android components as a Parcelable. writeToParcel and createFromParcel must handle the nine
 * values in the same order and with the same types. A field added to the constructor needs a
 * matching write and read at the same position.
 */
package com.zenmerex.moxie.home.cardpreview.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class PurchaseInfo(
    @SerializedName("pic")
    val purchaseImg: String, // 购买图标
    @SerializedName("title")
    var title: String, // 标签名
    @SerializedName("url")
    val url: String, // 购买链接
    @SerializedName("price")
    val priceStr: String,  // 价格
    @SerializedName("purchase_click_times")
    val purchaseClickTimes: Long,  // 购买按钮被点击次数
    @SerializedName("direction")
    var direction: Int = 1,
    @SerializedName("x")
    val x: Float = 0f,
    @SerializedName("y")
    val y: Float = 0f,
    @SerializedName("icon")
    val icon: String = "",
): Parcelable {

    /**
     * Writes four strings, then the click count as a long, direction as an int, the two
     * coordinates as floats, and icon last.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(purchaseImg)
        parcel.writeString(title)
        parcel.writeString(url)
        parcel.writeString(priceStr)
        parcel.writeLong(purchaseClickTimes)
        parcel.writeInt(direction)
        parcel.writeFloat(x)
        parcel.writeFloat(y)
        parcel.writeString(icon)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PurchaseInfo>{
        /**
         * Kotlin evaluates these arguments left to right, so the reads follow the write order.
         * Each !! throws if a string reads back as null.
         */
        override fun createFromParcel(parcel: Parcel): PurchaseInfo {
            return PurchaseInfo(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readInt(),
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<PurchaseInfo?> {
            return arrayOfNulls(size)
        }
    }
}
