/*
 * Holds a single non-null url string and is marked as an APIBean. It parcels by writing and
 * reading that one string.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable
import com.tellavo.framework.bean.APIBean

data class DefaultModelRes(
    val url: String
) : APIBean, Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DefaultModelRes> =
            object : Parcelable.Creator<DefaultModelRes> {
                override fun createFromParcel(parcel: Parcel): DefaultModelRes {
                    // The !! turns a null read into a NullPointerException because url cannot hold
                    // null. Data written by writeToParcel always has a non-null string here.
                    return DefaultModelRes(parcel.readString()!!)
                }

                override fun newArray(size: Int): Array<DefaultModelRes?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
