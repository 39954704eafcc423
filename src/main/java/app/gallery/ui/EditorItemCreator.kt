/*
 * Rebuilds EditorItem objects from a Parcel for Android's Parcelable machinery.
 */
package app.gallery.ui

import android.os.Parcel
import android.os.Parcelable
import com.zenmerex.moxie.gallery.entity.Photo
import com.zenmerex.moxie.gallery.view.CropConfig
import com.zenmerex.moxie.gallery.view.EditorItem

class EditorItemCreator : Parcelable.Creator<EditorItem> {
    /**
     * Reads the photo first and then the crop config, so the writing side must use that same
     * order.
     */
    override fun createFromParcel(parcel: Parcel): EditorItem {
        return EditorItem(
            parcel.readParcelable<Photo>(EditorItem::class.java.classLoader),
            CropConfig.CREATOR.createFromParcel(parcel)
        )
    }

    override fun newArray(size: Int): Array<EditorItem?> {
        return arrayOfNulls(size)
    }
}
