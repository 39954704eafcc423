/*
 * Parcelable titled list of recent media items, with a flag saying whether it may be cleared.
 */
package com.zenmerex.moxie.gallery.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize

data class RecentItems(val items: ArrayList<RecentMediaItem>, val title: String, val couldClear: Boolean) :
    Parcelable
