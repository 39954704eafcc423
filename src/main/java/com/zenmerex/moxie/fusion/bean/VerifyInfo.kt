/*
 * Carries a verify token and a biz id, mapped from JSON by Gson and passed between components as a
 * Parcelable.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class VerifyInfo(
    @SerializedName("verify_token")
    var verifyToken: String,
    @SerializedName("biz_id")
    var bizId: String
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the token first and then bizId; createFromParcel reads them back in that same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.verifyToken)
        parcel.writeString(this.bizId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VerifyInfo> = object :Parcelable.Creator<VerifyInfo> {
            override fun createFromParcel(parcel: Parcel): VerifyInfo {
                // Both fields are non-null, so a null string in the parcel throws
                // NullPointerException here.
                return VerifyInfo(parcel.readString()!!, parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<VerifyInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

}
