/*
 * Rebuilds an EditResult from two strings, read in the order they were written to the parcel.
 */
package gallery.parcel

import android.os.Parcel
import android.os.Parcelable
import com.zenmerex.moxie.gallery.model.EditResult

class EditResultCreator : Parcelable.Creator<EditResult> {
    override fun createFromParcel(source: Parcel) = EditResult(source.readString(), source.readString())

    override fun newArray(size: Int): Array<EditResult?> = arrayOfNulls(size)
}
