/*
 * Rebuilds ReportCardShowComment from a parcel by reading one string, and makes null-filled arrays
 * of a given size; the single read must match what the writer puts in the parcel.
 */
package app.h5.report.parcel

import android.os.Parcel
import android.os.Parcelable
import com.zenmerex.moxie.h5.report.ReportCardShowComment

class ReportCardShowCommentCreator : Parcelable.Creator<ReportCardShowComment> {
    override fun createFromParcel(parcel: Parcel): ReportCardShowComment {
        return ReportCardShowComment(
            parcel.readString()
        )
    }

    override fun newArray(size: Int): Array<ReportCardShowComment?> = arrayOfNulls(size)
}
