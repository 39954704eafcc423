/*
 * Wraps another MediaItem and forwards all nine MediaItem calls to it, so subclasses can override
 * some behaviour while the rest follows the wrapped item. Parcelling writes only the wrapped item.
 */
package com.zenmerex.moxie.gallery.model

import android.os.Parcel
import android.os.Parcelable
import app.gallery.filter.IncapableCause
import gallery.parcel.DelegateMediaItemCreator
import io.reactivex.Single

open class DelegateMediaItem(val delegate: MediaItem) : MediaItem() {

    /**
     * Follows nested wrappers to the innermost item, for example A(B(local)) gives local. The
     * forwarders below go only one level down, so a nested wrapper's own overrides still apply.
     */
    fun getDelegateItem(): MediaItem {
        var media = delegate
        while (media is DelegateMediaItem) {
            media = media.delegate
        }
        return media
    }

    override fun checkValid(): IncapableCause? {
        return delegate.checkValid()
    }

    override fun getDisplayRatio(): Float {
        return delegate.getDisplayRatio()
    }

    override fun displayObject(): String {
        return delegate.displayObject()
    }

    /**
     * Equality is decided by the wrapped item against the unchanged argument.
     */
    override fun equalsOtherItem(mediaItem: MediaItem): Boolean {
        return delegate.equalsOtherItem(mediaItem)
    }

    override fun itemId(): String {
        return delegate.itemId()
    }

    override fun getDuration(): Long {
        return delegate.getDuration()
    }

    override fun getFilePath(): Single<String> {
        return delegate.getFilePath()
    }

    override fun getMimeType(): String {
        return delegate.getMimeType()
    }

    override fun getSize(): IntArray {
        return delegate.getSize()
    }

    override fun describeContents() = 0

    /**
     * Only the wrapped item is written; no state of a subclass is parcelled here.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(delegate, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DelegateMediaItem> = DelegateMediaItemCreator()

    }
}
