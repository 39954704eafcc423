/*
 * Rebuilds MakeupArgData from a Parcel by reading a string, an int, a string and a PageSource name
 * in that order, which must match the order used when writing. valueOf throws on an unknown name,
 * and newArray returns a null-filled array.
 */
package app.cardpreview.callback

import android.os.Parcel
import android.os.Parcelable
import app.fusion.clip.Statistics
import com.zenmerex.moxie.home.cardpreview.view.MakeupArgData

class MakeupArgDataCreator : Parcelable.Creator<MakeupArgData> {
    override fun createFromParcel(parcel: Parcel): MakeupArgData {
        return MakeupArgData(
            parcel.readString(),
            parcel.readInt(),
            // 1 = card, 2 = network
            parcel.readString(),
            Statistics.PageSource.valueOf(parcel.readString())
        )
    }

    override fun newArray(size: Int): Array<MakeupArgData?> {
        return arrayOfNulls(size)
    }
}
