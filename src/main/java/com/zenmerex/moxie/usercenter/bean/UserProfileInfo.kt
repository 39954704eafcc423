/*
 * Carries one user's profile counts, flags and texts, filled from JSON whose keys the
 * @SerializedName names give, and implements Parcelable so it can be written into an Android
 * Parcel. writeToParcel and CREATOR.createFromParcel form a pair: the reader pulls the sixteen
 * values back in exactly the order the writer put them in, so any field that is added, removed or
 * moved must change both sides the same way.
 */
package com.zenmerex.moxie.usercenter.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * 这里使用@SerializedName来进行字段映射
 */
class UserProfileInfo(
    @SerializedName(value = "id") val userId: String,
    @SerializedName(value = "name") val userName: String?,
    @SerializedName(value = "avatar") val avatar: String?,
    @SerializedName(value = "follow_num") var followNum: Int,
    @SerializedName(value = "fan_num") val fanNum: Int,
    @SerializedName(value = "selected_count") val selectedCount: Int,
    @SerializedName(value = "collect_count") val collectCount: Int,
    @SerializedName(value = "person_show_num") val personShowNum: Int,
    @SerializedName(value = "collect_dress_count") val collectDressCount: Int,
    @SerializedName(value = "is_need_info") var isNeedInfo: Boolean,
    @SerializedName(value = "is_following") var isFollowing: Boolean = false,
    @SerializedName(value = "is_vip") var isVip: Boolean,
    @SerializedName(value = "show_num") var showNum: Int,
    @SerializedName(value = "is_authentication") var isAuthentication: Boolean = false,
    @SerializedName(value = "authentication_desc") var authenticationDesc: String?,
    @SerializedName(value = "person_desc") var personDesc: String?
) : Parcelable {

    /**
     * Zero says the written contents hold no file descriptors or other special objects.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Strings and ints are written in constructor order; the three nullable strings may be
        // written as null and read back as null.
        out.apply {
            writeString(userId)
            writeString(userName)
            writeString(avatar)
            writeInt(followNum)
            writeInt(fanNum)
            writeInt(selectedCount)
            writeInt(collectCount)
            writeInt(personShowNum)
            writeInt(collectDressCount)
            // Booleans go out as 1 or 0, and the reader turns them back with != 0, so true writes
            // 1 and reads back as true.
            writeInt(if (isNeedInfo) 1 else 0)
            writeInt(if (isFollowing) 1 else 0)
            writeInt(if (isVip) 1 else 0)
            writeInt(showNum)
            writeInt(if (isAuthentication) 1 else 0)
            writeString(authenticationDesc)
            writeString(personDesc)
        }
    }

    companion object {
        @JvmField
        val CREATOR =
            object : Parcelable.Creator<UserProfileInfo> {

                override fun createFromParcel(parcel: Parcel): UserProfileInfo {
                    // The first read uses !! because userId is non-null; a null string at that
                    // position throws NullPointerException instead of building the object.
                    return UserProfileInfo(
                        parcel.readString()!!,
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        parcel.readInt(),
                        parcel.readInt() != 0,
                        parcel.readString(),
                        parcel.readString()
                    )
                }

                // Gives an array of the requested size with every slot null.
                override fun newArray(size: Int): Array<UserProfileInfo?> {
                    return arrayOfNulls(size)
                }

            }
    }

}
