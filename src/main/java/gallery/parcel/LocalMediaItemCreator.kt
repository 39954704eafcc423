/*
 * Rebuilds a LocalMediaItem from the Photo stored in a parcel, loaded with LocalMediaItem's class
 * loader; newArray returns an array filled with nulls.
 */
package gallery.parcel

import android.os.Parcel
import android.os.Parcelable
import com.zenmerex.moxie.gallery.entity.Photo
import com.zenmerex.moxie.gallery.model.LocalMediaItem

class LocalMediaItemCreator : Parcelable.Creator<LocalMediaItem> {
    override fun createFromParcel(source: Parcel) = LocalMediaItem(source.readParcelable<Photo>(LocalMediaItem::class.java.classLoader))

    override fun newArray(size: Int): Array<LocalMediaItem?> = arrayOfNulls(size)
}
