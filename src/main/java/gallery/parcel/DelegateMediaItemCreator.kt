/*
 * Rebuilds a DelegateMediaItem from a parcel by reading its wrapped MediaItem, using
 * DelegateMediaItem's class loader to resolve the stored class.
 */
package gallery.parcel

import android.os.Parcel
import android.os.Parcelable
import com.zenmerex.moxie.gallery.model.DelegateMediaItem
import com.zenmerex.moxie.gallery.model.MediaItem

class DelegateMediaItemCreator : Parcelable.Creator<DelegateMediaItem> {
    override fun createFromParcel(source: Parcel) = DelegateMediaItem(source.readParcelable<MediaItem>(DelegateMediaItem::class.java.classLoader))

    override fun newArray(size: Int): Array<DelegateMediaItem?> = arrayOfNulls(size)
}
