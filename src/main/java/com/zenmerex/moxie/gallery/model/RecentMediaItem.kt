/*
 * Wraps another MediaItem and adds a verified flag that travels with it through Parcels.
 */
package com.zenmerex.moxie.gallery.model

import android.os.Parcel
import android.os.Parcelable
import gallery.parcel.RecentMediaItemCreator

/**
 * An item of the recent group; verified tells whether its face has already passed the check.
 */
class RecentMediaItem(delegate: MediaItem, val verified: Boolean) : DelegateMediaItem(delegate) {

    /**
     * The wrapped item first, then the flag as an int, the order RecentMediaItemCreator reads.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeInt(if (verified) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RecentMediaItem> = RecentMediaItemCreator()
    }
}
