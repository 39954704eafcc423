/*
 * Rebuilds RecentItems from a parcel laid out as an item count, that many RecentMediaItem entries,
 * a time filter string, then a hasMore int.
 */
package gallery.parcel

import android.os.Parcel
import android.os.Parcelable
import com.zenmerex.moxie.gallery.model.RecentItems
import com.zenmerex.moxie.gallery.model.RecentMediaItem

class RecentItemsCreator : Parcelable.Creator<RecentItems> {
    override fun createFromParcel(source: Parcel): RecentItems {
        val size = source.readInt()
        val itemList = ArrayList<RecentMediaItem>(size)
        repeat(size) {
            itemList.add(RecentMediaItem.CREATOR.createFromParcel(source))
        }
        val timeFilter = source.readString()
        // Any nonzero value reads as true; the read order must match the order the parcel was
        // written in.
        val hasMore = source.readInt() != 0
        return RecentItems(itemList, timeFilter, hasMore)
    }

    override fun newArray(size: Int): Array<RecentItems?> = arrayOfNulls(size)
}
