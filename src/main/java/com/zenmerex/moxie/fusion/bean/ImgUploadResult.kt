/*
 * Holds the guid and url given for an uploaded image, parsed by Gson and flattened to a Parcel.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ImgUploadResult(
        @SerializedName("guid") val guid: String,
        @SerializedName("url") val url: String,
) :Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Written guid then url, the order createFromParcel reads; a null string read back fails
        // at !!.
        parcel.writeString(guid)
        parcel.writeString(url)
    }

    companion object CREATOR : Parcelable.Creator<ImgUploadResult> {
        override fun createFromParcel(parcel: Parcel): ImgUploadResult {
            return ImgUploadResult(
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ImgUploadResult?> {
            return arrayOfNulls(size)
        }
    }
}
