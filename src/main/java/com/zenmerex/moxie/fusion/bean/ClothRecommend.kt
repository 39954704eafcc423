/*
 * Carries a code, a description and the show_time value, which Gson maps to toastLength, and
 * passes them between components as a Parcelable.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ClothRecommend (
    @SerializedName("code")
    val code:Int,
    @SerializedName("desc")
    val desc:String,
    @SerializedName("show_time")
    val toastLength:Int
    ):Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(code)
        parcel.writeString(desc)
        parcel.writeInt(toastLength)
    }

    companion object CREATOR : Parcelable.Creator<ClothRecommend> {
        /**
         * Reads code, desc and toastLength in the order writeToParcel writes them; a null desc
         * read here throws NullPointerException through the !! operator.
         */
        override fun createFromParcel(parcel: Parcel):ClothRecommend{
            return ClothRecommend(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<ClothRecommend?> {
           return arrayOfNulls(size)
        }
    }
}
