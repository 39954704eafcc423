/*
 * Holds one video action entry that Gson fills from the JSON keys named in the annotations, and
 * passes it between Android components as a Parcelable. writeToParcel writes all fourteen fields
 * in constructor order, with each Boolean sent as an Int of 1 or 0. CREATOR reads them back in
 * that same order, so the two lists must always change together. Equality and hashing look only at
 * actionId, so two entries with the same id but different names, URLs or flags count as one in
 * sets and maps.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DressVideoAction(
        @SerializedName("task_type")val actionType: Int,
        @SerializedName("action_id") val actionId: String,
        @SerializedName("is_vip") val isVip: Boolean,
        @SerializedName("can_experience") val couldExperience: Boolean,
        @SerializedName("can_make") val couldVipMake: Boolean,
        @SerializedName("task_times") val restMakeTimes: Int,
        @SerializedName("name") val name: String,
        @SerializedName("desc") val desc: String,
        @SerializedName("video") val videoUrl: String,
        @SerializedName("icon") val icon: String,
        @SerializedName("cover") val cover: String,
        @SerializedName("vip_only") val vipOnly: Boolean,
        @SerializedName("color") val videoBgColor: String,
        @SerializedName("vip_icon") val vipIcon : String? = null) : Parcelable {

    companion object {
        const val ACTION_ID_NONE = "none"
        @JvmField
        val CREATOR = object : Parcelable.Creator<DressVideoAction> {
            // Reads each value in exactly the order writeToParcel writes it; reading one slot out
            // of place shifts every later field onto the wrong data. A Boolean is rebuilt as true
            // for any non-zero Int.
            override fun createFromParcel(parcel: Parcel): DressVideoAction = DressVideoAction(
                    actionType = parcel.readInt(),
                    actionId = parcel.readString(),
                    isVip = parcel.readInt() != 0,
                    couldExperience = parcel.readInt() != 0,
                    couldVipMake = parcel.readInt() != 0,
                    restMakeTimes = parcel.readInt(),
                    name = parcel.readString(),
                    desc = parcel.readString(),
                    videoUrl = parcel.readString(),
                    icon = parcel.readString(),
                    cover = parcel.readString(),
                    vipOnly = parcel.readInt() != 0,
                    videoBgColor = parcel.readString(),
                    vipIcon = parcel.readString()
            )

            override fun newArray(size: Int): Array<DressVideoAction?> = arrayOfNulls(size)
        }
    }

    /**
     * Replaces the generated data-class equality, which would compare every property. After an
     * exact class check, only actionId decides, in line with hashCode below.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (javaClass != other?.javaClass)
            return false
        other as DressVideoAction
        if (actionId != other.actionId)
            return false
        return true
    }

    override fun hashCode(): Int = actionId.hashCode()

    override fun describeContents(): Int = 0

    /**
     * Defines the parcel layout that CREATOR reads. isVip, couldExperience, couldVipMake and
     * vipOnly go out as 1 or 0, and the nullable vipIcon is passed straight to writeString like
     * the other strings.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(actionType)
        dest.writeString(actionId)
        dest.writeInt(if (isVip) 1 else 0)
        dest.writeInt(if (couldExperience) 1 else 0)
        dest.writeInt(if (couldVipMake) 1 else 0)
        dest.writeInt(restMakeTimes)
        dest.writeString(name)
        dest.writeString(desc)
        dest.writeString(videoUrl)
        dest.writeString(icon)
        dest.writeString(cover)
        dest.writeInt(if (vipOnly) 1 else 0)
        dest.writeString(videoBgColor)
        dest.writeString(vipIcon)
    }
}
