/*
 * Describes one cloth synthesis task: the role profile, the clip to try on, optional 2D or 3D
 * effects, and flags for panorama and for committing on success. uniqueKey hashes the identifying
 * ids into one key. isValid checks that the role type and the clip's try type fit together.
 * writeToParcel and CREATOR.createFromParcel carry the whole task across components. Both Parcel
 * methods must list the fields in the same order, with a count before the map entries and a 0/1
 * flag before each nullable object.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable

import com.tellavo.framework.util.MD5Util
import com.zenmerex.moxie.home.bean.ClothTryType

import java.util.LinkedHashMap

/**
 * 合成任务
 */

data class ClothTaskParams(
    val statisticData: Map<String, String>,
    val roleInfo: ApiRoleProfile,
    val clip: Clip? = null,
    val logMap: String? = null,
    val effect2D: Effect2DInfo? = null,
    val effect3D: ApiRoleAction? = null,
    val panorama: Boolean = false,
    val commitWhenSuccess: Boolean = true
) : FusionTaskParams {
    /**
     * Joins the MD5 of the role id, role guid, clip id, 2D action id and 3D action id, hashes that
     * joined string again, and appends an underscore and the joined string's length taken before
     * the final hash.
     */
    override val uniqueKey: String get() {
        return StringBuilder()
            .append(MD5Util.encode(roleInfo.id))
            .append(MD5Util.encode(roleInfo.guid))
            .append(MD5Util.encode(clip?.clipId))
            .append(MD5Util.encode(effect2D?.action?.actionId))
            .append(MD5Util.encode(effect3D?.actionId))
            .toString().let {
                val md5 = MD5Util.encode(it)
                "${md5}_${it.length}"
            }
    }

    override fun isValid(): Boolean {
        clip ?: return false
        val tryWithPerson = roleInfo.roleType == RoleType.RT3D.code
        val tryWith2DRole = roleInfo.roleType == RoleType.RT2D.code
        val clothTryType = clip.clothTryType

        // A 2D role cannot try on role clothes, a 3D role cannot try on image clothes
        if (clothTryType == ClothTryType.TRY_WITH_ROLE.code && tryWith2DRole) {
            return false
        }
        if (clothTryType == ClothTryType.TRY_WITH_IMAGE.code && tryWithPerson) {
            return false
        }

        // Once the type checks pass, a 3D role also needs effect3D; any other role passes whether
        // or not effect3D is set.
        return !tryWithPerson || effect3D != null
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(statisticData.size)
        for (entry in statisticData) {
            parcel.writeString(entry.key)
            parcel.writeString(entry.value)
        }
        roleInfo.writeToParcel(parcel, flags)
        clip.let {
            if (it == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(logMap)
        effect2D.let {
            if (it == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
        effect3D.let {
            if (it == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
        parcel.writeInt(if (panorama) 1 else 0)
        parcel.writeInt(if (commitWhenSuccess) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<ClothTaskParams> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): ClothTaskParams {
            val size = parcel.readInt()
            // Built with nullable types because readString returns String?, then cast to
            // Map<String, String>; LinkedHashMap keeps the entries in the order they were written.
            val statisticData = LinkedHashMap<String?, String?>(size)
            repeat(size) {
                statisticData[parcel.readString()] = parcel.readString()
            }
            return ClothTaskParams(
                statisticData as Map<String, String>,
                ApiRoleProfile.CREATOR.createFromParcel(parcel),
                parcel.takeIf { it.readInt() != 0 }?.let { Clip.CREATOR.createFromParcel(parcel) },
                parcel.readString(),
                parcel.takeIf { it.readInt() != 0 }?.let { Effect2DInfo.CREATOR.createFromParcel(parcel) },
                parcel.takeIf { it.readInt() != 0 }?.let { ApiRoleAction.CREATOR.createFromParcel(parcel) },
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<ClothTaskParams?> {
            return arrayOfNulls(size)
        }
    }
}
