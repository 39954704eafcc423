/*
 * Rebuilds ReportTarget by reading two strings in order, which must match the writer's order, and
 * makes null-filled arrays of the requested size.
 */
package app.h5.report.parcel

import android.os.Parcel
import android.os.Parcelable
import com.zenmerex.moxie.h5.report.ReportTarget

class ReportTargetCreator : Parcelable.Creator<ReportTarget> {
    override fun createFromParcel(parcel: Parcel): ReportTarget {
        return ReportTarget(
            parcel.readString(), parcel.readString()
        )
    }

    override fun newArray(size: Int): Array<ReportTarget?> = arrayOfNulls(size)
}
