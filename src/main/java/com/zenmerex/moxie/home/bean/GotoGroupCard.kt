/*
 * Home-page card holding the list of HomeGotoGroupItem entries under the goto_group JSON key,
 * passed between components as a Parcelable. Its writeToParcel writes the count and then each
 * item's own fields. The parcel constructor reads that count back and rebuilds the items one by
 * one through HomeGotoGroupItem.CREATOR, so the two sides must stay in step.
 */
package com.zenmerex.moxie.home.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class GotoGroupCard(
    @SerializedName("goto_group") val group: List<HomeGotoGroupItem>
) : BaseMakeupCard(), Parcelable {
    // The list is stored as its size followed by each item's own parcel data
    constructor(parcel: Parcel) : this(
        parcel.readInt().let { size ->
            ArrayList<HomeGotoGroupItem>(size).apply {
                // Each createFromParcel call consumes exactly one item's six strings, so the items
                // come back in their original order. A size of 0 gives an empty list.
                repeat(size) { add(HomeGotoGroupItem.CREATOR.createFromParcel(parcel)) }
            }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(group.size)
        for (item in group) {
            item.writeToParcel(parcel, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<GotoGroupCard> {
        override fun createFromParcel(parcel: Parcel): GotoGroupCard {
            return GotoGroupCard(parcel)
        }

        override fun newArray(size: Int): Array<GotoGroupCard?> {
            return arrayOfNulls(size)
        }
    }
}
