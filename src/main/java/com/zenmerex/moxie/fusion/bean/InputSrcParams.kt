/*
 * Describes an input image by guid, Uri, pick type and watermark flag, and flattens it to a
 * Parcel.
 */
package com.zenmerex.moxie.fusion.bean

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

/**
 * @Description 输入源，记录Uri等
 */
data class InputSrcParams constructor(
    val guid: String,
    val uri: Uri,
    val pickType: ImagePickType,
    val hasWatermark: Boolean
) : LaunchParams {

    companion object CREATOR : Parcelable.Creator<InputSrcParams> {
        override fun createFromParcel(parcel: Parcel): InputSrcParams {
            // Reads in the order writeToParcel writes; the Uri is loaded with this class's class
            // loader and must not be null.
            return InputSrcParams(
                parcel.readString()!!,
                parcel.readParcelable<Uri>(InputSrcParams::class.java.classLoader)!!,
                ImagePickType.valueOf(parcel.readString()!!),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<InputSrcParams?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(guid)
        parcel.writeParcelable(uri, flags)
        parcel.writeString(pickType.name)
        // The boolean goes in as 1 or 0; reading treats any non-zero as true.
        parcel.writeInt(if (hasWatermark) 1 else 0)
    }
}
