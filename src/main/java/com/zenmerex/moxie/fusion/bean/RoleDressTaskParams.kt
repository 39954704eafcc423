/*
 * Bundles the role, clip, action and two flags for a dress task, and derives a key from the three
 * ids. All of it is parceled in one fixed order that createFromParcel must mirror.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable

import com.tellavo.framework.util.MD5Util

@Deprecated("")
data class RoleDressTaskParams(
        val roleInfo: ApiRoleProfile,
        val clip: ClipTarget,
        val action: ApiRoleAction,
        val panorama: Boolean,
        val commitWhenSuccess: Boolean = true
) : Parcelable {

    /**
     * Hashes each id with MD5Util.encode and joins the three results. It then hashes the joined
     * string and appends an underscore plus the joined string's length.
     */
    val key: String
        get() {

            val clipId = clip.clipId
            val roleId = roleInfo.id
            val actionId = action.actionId
            val sb = StringBuilder()
            sb.apply {
                append(MD5Util.encode(roleId))
                append(MD5Util.encode(clipId))
                append(MD5Util.encode(actionId))

            }
            val md5Base = sb.toString()
            return MD5Util.encode(md5Base) + "_" + md5Base.length
        }

    companion object CREATOR : Parcelable.Creator<RoleDressTaskParams> {
        override fun createFromParcel(parcel: Parcel): RoleDressTaskParams {
            // The three nested objects are read by their own creators in the order writeToParcel
            // writes them, followed by panorama and commitWhenSuccess as ints, where nonzero means
            // true. Changing either order breaks restoration.
            val roleInfo = ApiRoleProfile.CREATOR.createFromParcel(parcel)
            val clip = ClipTarget.CREATOR.createFromParcel(parcel)
            val action = ApiRoleAction.CREATOR.createFromParcel(parcel)
            return RoleDressTaskParams(roleInfo, clip, action, parcel.readInt() != 0, parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<RoleDressTaskParams?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
         roleInfo.writeToParcel(parcel, flags)
         clip.writeToParcel(parcel, flags)
         action.writeToParcel(parcel, flags)
        parcel.apply {
            writeInt(if (panorama) 1 else 0)
            writeInt(if (commitWhenSuccess) 1 else 0)
        }

    }

}
