/*
 * Rebuilds ReportClip from one string read from a parcel, and makes null-filled arrays of the
 * requested size.
 */
package app.h5.report.parcel

import android.os.Parcel
import android.os.Parcelable
import com.zenmerex.moxie.h5.report.ReportClip

class ReportClipCreator : Parcelable.Creator<ReportClip> {
    override fun createFromParcel(parcel: Parcel): ReportClip {
        return ReportClip(
            parcel.readString()
        )
    }

    override fun newArray(size: Int): Array<ReportClip?> = arrayOfNulls(size)
}
