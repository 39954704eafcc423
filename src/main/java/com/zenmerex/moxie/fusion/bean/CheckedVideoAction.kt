/*
 * Pairs a chosen DressVideoActionBriefInfo with its current and previous positions and carries
 * them across a Parcel, writing the action's own fields first and then the two ints.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable

data class CheckedVideoAction(val action: DressVideoActionBriefInfo,val position:Int,val oldPosition:Int) :
    Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        action.writeToParcel(parcel,flags)
        parcel.writeInt(position)
        parcel.writeInt(oldPosition)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CheckedVideoAction> {
        override fun createFromParcel(p: Parcel): CheckedVideoAction {
            // Reads in write order: action fields, then position, then oldPosition; swapping the
            // two readInt calls would swap the positions.
            return CheckedVideoAction(
                DressVideoActionBriefInfo.CREATOR.createFromParcel(p),
                p.readInt(),
                p.readInt()
                )
        }

        override fun newArray(size: Int): Array<CheckedVideoAction?> {
            return arrayOfNulls(size)
        }

    }

}
