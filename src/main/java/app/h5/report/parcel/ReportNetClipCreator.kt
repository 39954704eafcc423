/*
 * Rebuilds ReportNetClip from one string read from a parcel, and makes null-filled arrays of the
 * requested size.
 */
package app.h5.report.parcel

import android.os.Parcel
import android.os.Parcelable
import com.zenmerex.moxie.h5.report.ReportNetClip

class ReportNetClipCreator : Parcelable.Creator<ReportNetClip> {
    override fun createFromParcel(parcel: Parcel): ReportNetClip {
        return ReportNetClip(
            parcel.readString()
        )
    }

    override fun newArray(size: Int): Array<ReportNetClip?> = arrayOfNulls(size)
}
