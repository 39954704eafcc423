/*
 * Rebuilds a RecentMediaItem from a wrapped MediaItem followed by an int flag, where any nonzero
 * value means true.
 */
package gallery.parcel

import android.os.Parcel
import android.os.Parcelable
import com.zenmerex.moxie.gallery.model.MediaItem
import com.zenmerex.moxie.gallery.model.RecentMediaItem

class RecentMediaItemCreator : Parcelable.Creator<RecentMediaItem> {
    override fun createFromParcel(source: Parcel) = RecentMediaItem(source.readParcelable<MediaItem>(RecentMediaItem::class.java.classLoader),
            source.readInt() != 0)

    override fun newArray(size: Int): Array<RecentMediaItem?> = arrayOfNulls(size)
}
