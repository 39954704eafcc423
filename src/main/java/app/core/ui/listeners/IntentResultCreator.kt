/*
 * Rebuilds an IntentResult from a Parcel by reading one int and treating any nonzero value as
 * true, so 1 gives true and 0 gives false.
 */
package app.core.ui.listeners

import android.os.Parcel
import android.os.Parcelable
import com.zenmerex.moxie.usercenter.view.IntentResult

class IntentResultCreator : Parcelable.Creator<IntentResult> {

    override fun createFromParcel(parcel: Parcel): IntentResult {
        return IntentResult(parcel.readInt() != 0)
    }

    /**
     * Returns an array of the requested size filled with nulls, as Parcelable.Creator requires.
     */
    override fun newArray(size: Int): Array<IntentResult?> {
        return arrayOfNulls(size)
    }

}
