/*
 * Parcelable creator that rebuilds SavedState through its Parcel constructor and allocates
 * null-filled arrays of the requested size.
 */
package app.card.pageindicator

import android.os.Parcel
import android.os.Parcelable
import com.zenmerex.moxie.home.cardpreview.pageindicator.SavedState

class PageIndicatorSavedStateCreator : Parcelable.Creator<SavedState> {
    override fun createFromParcel(source: Parcel): SavedState {
        return SavedState(source)

    }

    override fun newArray(size: Int): Array<SavedState?> {
        return arrayOfNulls(size)
    }
}
