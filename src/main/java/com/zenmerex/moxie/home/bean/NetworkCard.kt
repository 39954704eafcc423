/*
 * Wraps an image-search ItemInfo as a makeup card, and parcels it by handing the work entirely to
 * ItemInfo's own write method and creator.
 */
package com.zenmerex.moxie.home.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.zenmerex.moxie.search.bean.ImageSearchResult

class NetworkCard(
    @SerializedName("network")
    val network: ImageSearchResult.ItemInfo
) : BaseMakeupCard() {

    /**
     * Only the wrapped item is written and super is not called, so nothing from the parent class
     * goes into the parcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        network.writeToParcel(parcel, flags)
    }

    companion object CREATOR : Parcelable.Creator<NetworkCard> {
        override fun createFromParcel(parcel: Parcel): NetworkCard {
            return NetworkCard(
                ImageSearchResult.ItemInfo.CREATOR.createFromParcel(
                    parcel
                )
            )
        }

        override fun newArray(size: Int): Array<NetworkCard?> {
            return arrayOfNulls(size)
        }
    }
}
