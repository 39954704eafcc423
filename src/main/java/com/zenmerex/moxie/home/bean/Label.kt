/*
 * Gson-mapped label that can also be sent through Android Parcels and Java serialization.
 * writeToParcel and CREATOR must use the same field order, and isDisplay is written as a presence
 * flag followed by its value.
 */
package com.zenmerex.moxie.home.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Label(
    @SerializedName("id")
    val id: String? = "",

    @SerializedName("name")
    val name: String? = "",

    @SerializedName("color")
    val color: String?,

    @SerializedName("goto")
    var goto: String? = "",

    @SerializedName("is_display")
    var isDisplay: Boolean? = false
) : Parcelable, Serializable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(color)
        parcel.writeString(goto)
        // A leading 0 marks a null flag; otherwise 1 is followed by the value
        val display = isDisplay
        if (display == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (display) 1 else 0)
        }
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Label> {
        override fun createFromParcel(parcel: Parcel): Label {
            // Arguments are evaluated left to right, so the reads line up with the write order.
            // For isDisplay, a first int of 0 gives null; otherwise the next int gives true when
            // it is nonzero. For example, 1 then 1 gives true, and 1 then 0 gives false.
            return Label(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<Label?> {
            return arrayOfNulls(size)
        }
    }
}
