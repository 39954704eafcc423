/*
 * Describes a role action that Gson parses from JSON and that can also be carried through a
 * Parcel. Identity rests on actionId alone, because equals and hashCode ignore every other field,
 * so sets, maps and distinct() treat two entries with one id as the same action. writeToParcel and
 * CREATOR must keep the same field order.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable
import com.tellavo.framework.bean.APIBean
import com.google.gson.annotations.SerializedName

data class ApiRoleAction(
    @SerializedName("icon")
    val icon: String,
    @SerializedName("name")
    val name: String,
    @SerializedName(value = "actionid", alternate = ["action_id"])
    val actionId: String,
    @SerializedName("is_360_angle")
    val degree360: Int,
    @SerializedName("bg_color")
    val bgColor: String?,
    @SerializedName("backStartTime")
    val backStartTime: String?,
    @SerializedName("backEndTime")
    val backEndTime: String?,
    @SerializedName("top_icon")
    val topIcon: String?,
    @SerializedName("audio_url")
    val audioUrl: String?,
    @SerializedName("preview_img")
    val previewImg: String? = null
) : APIBean, Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(icon)
        parcel.writeString(name)
        parcel.writeString(actionId)
        parcel.writeInt(degree360)
        parcel.writeString(bgColor)
        parcel.writeString(backStartTime)
        parcel.writeString(backEndTime)
        parcel.writeString(topIcon)
        parcel.writeString(audioUrl)
        parcel.writeString(previewImg)
    }

    /**
     * Replaces the data-class equality. The javaClass check rejects null and other types, then
     * only actionId is compared, so two actions with id "a1" but different names are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ApiRoleAction

        if (actionId != other.actionId) return false

        return true
    }

    /**
     * Only the value 1 marks a 360 video; 0, 2 or any other value gives false.
     */
    fun is360Video(): Boolean = degree360 == 1

    override fun hashCode(): Int {
        return actionId.hashCode()
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ApiRoleAction> {
            // The first three reads are asserted non-null because writeToParcel writes them from
            // non-null fields.
            override fun createFromParcel(parcel: Parcel): ApiRoleAction {
                return ApiRoleAction(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<ApiRoleAction?> {
                return arrayOfNulls(size)
            }
        }
    }
}
