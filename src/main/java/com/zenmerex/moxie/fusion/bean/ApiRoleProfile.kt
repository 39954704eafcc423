/*
 * Describes a role profile decoded with Gson and passed between Android components as a
 * Parcelable. The factory builds a local profile marked as default, with no id, avatar, crop rects
 * or default resources. writeToParcel writes the fields in constructor order, with a 0/1 flag
 * before each nullable nested object, and CREATOR reads them back in that same order. Adding or
 * moving a field therefore needs the same change on both sides.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable
import com.tellavo.framework.bean.APIBean
import com.google.gson.annotations.SerializedName

data class ApiRoleProfile(

    /**
     * 角色id
     */
    @SerializedName("roleid")
    val id: String?,

    /**
     * 人物角色的性别值
     */
    @SerializedName("gender")
    val gender: Int,

    /**
     * 角色原图资源的url地址
     */
    @SerializedName("url")
    val url: String,

    /**
     * 头像原图资源的url地址
     */
    @SerializedName("avatar")
    val avatar: String?,


    /**
     * 角色的guid
     */
    @SerializedName("guid")
    val guid: String,

    /**
     * 是否是默认人物角色
     */
    @SerializedName("is_default")
    val defaultRole: Int,

    @SerializedName("url_rect")
    val urlRect: ImageCropRect?,

    @SerializedName("avatar_rect")
    val avatarRect: ImageCropRect?,

    /**
     * 用户角色类型
     */
    @SerializedName("type")
    val roleType: Int,

    /**
     * 默认人物资源
     */
    @SerializedName("default_res")
    val defaultRes: DefaultModelRes?,

    ) : APIBean, Parcelable {

    companion object {

        /**
         * Sets defaultRole to 1, so isDefaultRole is true on the result, and stores the enum as
         * its code int.
         */
        fun createRoleProfileWithInstruction(
            roleType: RoleType, url: String, guid: String, gender: Int
        ): ApiRoleProfile {
            return ApiRoleProfile(
                id = null,
                gender = gender,
                url = url,
                avatar = null,
                guid = guid,
                defaultRole = 1,
                urlRect = null,
                avatarRect = null,
                roleType = roleType.code,
                defaultRes = null,
            )
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<ApiRoleProfile> {
            override fun createFromParcel(parcel: Parcel): ApiRoleProfile {
                // url and guid are non-null properties, so a parcel carrying a null string in
                // either slot throws at the !! instead of building a profile. Each rect and
                // defaultRes is built only when its flag is non-zero.
                return ApiRoleProfile(
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString()!!,
                    parcel.readInt(),
                    if (parcel.readInt() == 0) null else ImageCropRect.CREATOR.createFromParcel(
                        parcel
                    ),
                    if (parcel.readInt() == 0) null else ImageCropRect.CREATOR.createFromParcel(
                        parcel
                    ),
                    parcel.readInt(),
                    if (parcel.readInt() == 0) null else DefaultModelRes.CREATOR.createFromParcel(
                        parcel
                    ),
                )
            }

            override fun newArray(size: Int): Array<ApiRoleProfile?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Only the exact value 1 counts as default; 0, 2 or any other value gives false.
     */
    val isDefaultRole: Boolean
        get() = defaultRole == 1

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order must mirror createFromParcel: id, gender, url, avatar, guid, defaultRole, urlRect,
     * avatarRect, roleType, defaultRes.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeInt(gender)
        parcel.writeString(url)
        parcel.writeString(avatar)
        parcel.writeString(guid)
        parcel.writeInt(defaultRole)
        // A 0 flag alone stands for null. A 1 flag is followed by the rect's own parcel data,
        // which createFromParcel hands to ImageCropRect.CREATOR.
        if (urlRect == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            urlRect.writeToParcel(parcel, flags)
        }

        if (avatarRect == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            avatarRect.writeToParcel(parcel, flags)
        }

        // roleType sits between the two rects and defaultRes, matching the reader's sequence.
        parcel.writeInt(roleType)

        // Same flag scheme as the rects; the reader passes the data after a 1 to
        // DefaultModelRes.CREATOR.
        if (defaultRes == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            defaultRes.writeToParcel(parcel, flags)
        }
    }
}
