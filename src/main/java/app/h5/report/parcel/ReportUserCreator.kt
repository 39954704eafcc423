/*
 * Rebuilds ReportUser from one string read from a parcel, and makes null-filled arrays of the
 * requested size.
 */
package app.h5.report.parcel

import android.os.Parcel
import android.os.Parcelable
import com.zenmerex.moxie.h5.report.ReportUser

class ReportUserCreator : Parcelable.Creator<ReportUser> {
    override fun createFromParcel(parcel: Parcel): ReportUser {
        return ReportUser(
            parcel.readString()
        )
    }

    override fun newArray(size: Int): Array<ReportUser?> = arrayOfNulls(size)
}
