/*
 * Rebuilds ReportCardShow from one string read from a parcel, and makes null-filled arrays of the
 * requested size.
 */
package app.h5.report.parcel

import android.os.Parcel
import android.os.Parcelable
import com.zenmerex.moxie.h5.report.ReportCardShow

class ReportCardShowCreator : Parcelable.Creator<ReportCardShow> {
    override fun createFromParcel(parcel: Parcel): ReportCardShow {
        return ReportCardShow(
            parcel.readString()
        )
    }

    override fun newArray(size: Int): Array<ReportCardShow?> = arrayOfNulls(size)
}
