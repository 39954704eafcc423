/*
 * Holds one page of dress video actions, plus a flag for whether more can be loaded, and moves it
 * across Android Parcels. writeToParcel writes the action count, then each action, then hasMore as
 * 1 or 0. CREATOR reads them back in that same order, so both sides must change together.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DressVideoActions(
    @SerializedName("actions")
    val actions: ArrayList<DressVideoActionBriefInfo>,
    @SerializedName("hasMore")
    val hasMore: Boolean
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DressVideoActions> {
            override fun createFromParcel(parcel: Parcel): DressVideoActions {
                // Count-prefixed list of actions, followed by the hasMore flag
                val size = parcel.readInt()
                val actions = ArrayList<DressVideoActionBriefInfo>(size)
                repeat(size) {
                    actions.add(DressVideoActionBriefInfo.CREATOR.createFromParcel(parcel))
                }
                return DressVideoActions(actions, parcel.readInt() != 0)
            }

            override fun newArray(size: Int): Array<DressVideoActions?> = arrayOfNulls(size)
        }
    }

    /**
     * True when there are no actions, or when the single entry's actionType equals the ACTION_NONE
     * code, so a lone placeholder counts as empty.
     */
    val isEmpty: Boolean
        get() = actions.isEmpty() ||
                (actions.size == 1 && actions[0].actionType == DressActionType.ACTION_NONE.code)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(actions.size)
        for (info in actions) {
            info.writeToParcel(parcel, flags)
        }
        parcel.writeInt(if (hasMore) 1 else 0)
    }

    override fun describeContents(): Int = 0
}
