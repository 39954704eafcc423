/*
 * Holds a scene's icon, name and background id read from JSON, and parcels the three strings in a
 * fixed order.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ApiRoleScene(
    @SerializedName("icon") val icon: String,
    @SerializedName("name") val name: String,
    @SerializedName("backgroundid") val id: String,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(icon)
        parcel.writeString(name)
        parcel.writeString(id)
    }

    /**
     * The named companion is itself the Parcelable creator. It reads the strings in the order
     * writeToParcel wrote them, and !! makes a null in any slot throw.
     */
    companion object CREATOR : Parcelable.Creator<ApiRoleScene> {
        override fun createFromParcel(parcel: Parcel): ApiRoleScene {
            return ApiRoleScene(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<ApiRoleScene?> {
            return arrayOfNulls(size)
        }
    }
}
