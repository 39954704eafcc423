/*
 * Rebuilds ReportComment from one string read from a parcel, and makes null-filled arrays of the
 * requested size.
 */
package app.h5.report.parcel

import android.os.Parcel
import android.os.Parcelable
import com.zenmerex.moxie.h5.report.ReportComment

class ReportCommentCreator : Parcelable.Creator<ReportComment> {
    override fun createFromParcel(parcel: Parcel): ReportComment {
        return ReportComment(
            parcel.readString()
        )
    }

    override fun newArray(size: Int): Array<ReportComment?> = arrayOfNulls(size)
}
