/*
 * Base for gallery media: size, duration, mime type, a file path delivered as a Single, a validity
 * check returning a cause or null, and identity through itemId and equalsOtherItem.
 */
package com.zenmerex.moxie.gallery.model

import android.os.Parcelable
import app.gallery.filter.IncapableCause
import io.reactivex.Single

abstract class MediaItem : Parcelable {
    abstract fun getSize():IntArray
    abstract fun getDuration():Long
    abstract fun getFilePath():Single<String>
    abstract fun getMimeType():String
    abstract fun checkValid():IncapableCause?
    abstract fun getDisplayRatio(): Float
    abstract fun displayObject(): String
    abstract fun equalsOtherItem(mediaItem: MediaItem): Boolean
    abstract fun itemId(): String
}
