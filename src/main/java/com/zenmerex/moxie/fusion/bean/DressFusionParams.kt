/*
 * Carries the headdress choice and an action selection for dress fusion. Gson serializes it under
 * snake_case keys, and it is passed between Android components as a Parcelable. Equality and
 * hashing use only headdress, actionId and actionType, so instances that differ only in actionName
 * compare equal. writeToParcel and CREATOR must keep the same field order.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

@Deprecated(
    message = ""
)
data class DressFusionParams(
    @SerializedName("headdress")
    val headdress: Int = 0,
    @SerializedName("action_id")
    val actionId: String = "none",
    @SerializedName("action_type")
    val actionType: DressActionType = DressActionType.ACTION_NONE,
    @Transient
    val actionName: String? = null
) : Parcelable {

    // actionName is display-only and takes no part in equality
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DressFusionParams

        if (headdress != other.headdress) return false
        if (actionId != other.actionId) return false
        return actionType == other.actionType
    }

    override fun hashCode(): Int {
        // Combines the same three fields that equals compares, using a multiplier of 31, so equal
        // objects get equal hashes.
        var result = headdress
        result = 31 * result + actionId.hashCode()
        result = 31 * result + actionType.hashCode()
        return result
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(headdress)
        parcel.writeString(actionId)
        // The enum is written as its constant name, and valueOf on the read side throws if that
        // name is not a DressActionType constant.
        parcel.writeString(actionType.name)
        // Gson skips actionName because it is transient, but the parcel still carries it, written
        // last to match the read order.
        parcel.writeString(actionName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DressFusionParams> {
            override fun createFromParcel(parcel: Parcel): DressFusionParams {
                return DressFusionParams(
                    parcel.readInt(),
                    parcel.readString()!!,
                    DressActionType.valueOf(parcel.readString()!!),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<DressFusionParams?> {
                return arrayOfNulls(size)
            }
        }
    }
}
