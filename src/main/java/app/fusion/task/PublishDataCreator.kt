/*
 * Parcelable creator that rebuilds PublishData from a parcel and allocates arrays of it.
 */
package app.fusion.task

import android.os.Parcel
import android.os.Parcelable
import app.media.highlight.VideoHighlightMoment
import com.zenmerex.moxie.fusion.presenter.PublishData

class PublishDataCreator : Parcelable.Creator<PublishData> {
    /**
     * Reads in a fixed order: string, string, int as boolean, string, highlight moment, int as
     * boolean. A nonzero int means true, and the writer must use the same order.
     */
    override fun createFromParcel(parcel: Parcel): PublishData {
        return PublishData(
            parcel.readString(),
            parcel.readString(),
            parcel.readInt() != 0,
            parcel.readString(),
            parcel.readSerializable() as VideoHighlightMoment?,
            parcel.readInt() != 0
        )
    }

    override fun newArray(size: Int): Array<PublishData?> {
        return arrayOfNulls(size)
    }

}
