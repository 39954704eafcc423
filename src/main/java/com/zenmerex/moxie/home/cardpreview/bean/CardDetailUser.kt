/*
 * Carries a user's id, name, avatar, follow and VIP flags and fan count, which Gson parses and
 * which then travel through Parcels. isFollow, isVip and fanCount are var, so callers can update
 * them on the same instance after parsing. The write and read methods encode the fields by
 * position, in constructor order.
 */
package com.zenmerex.moxie.home.cardpreview.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CardDetailUser(
    @SerializedName("id")
    val userId: String,
    @SerializedName("name")
    val userName: String,
    @SerializedName("avatar")
    val userAvatar: String,
    @SerializedName("is_following")
    var isFollow: Boolean,
    @SerializedName("is_vip")
    var isVip: Boolean,
    @SerializedName("fan_num")
    var fanCount: Int
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeString(userName)
        parcel.writeString(userAvatar)
        // Each Boolean is stored as an Int, 1 or 0. createFromParcel treats any non-zero value as
        // true, so a written 1 comes back as true.
        parcel.writeInt(if (isFollow) 1 else 0)
        parcel.writeInt(if (isVip) 1 else 0)
        parcel.writeInt(fanCount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CardDetailUser> {
        override fun createFromParcel(parcel: Parcel): CardDetailUser {
            // The reads follow the write order exactly: three strings, then the follow flag, the
            // VIP flag and fanCount as Ints. CardShow also calls this directly to read a user
            // stored inline.
            return CardDetailUser(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt())
        }

        override fun newArray(size: Int): Array<CardDetailUser?> {
            return arrayOfNulls(size)
        }
    }

}
