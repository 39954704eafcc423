/*
 * A report target with id commentId and type "report_show". It writes only that string to the
 * Parcel and is rebuilt by ReportCardShowCreator.
 */
package com.zenmerex.moxie.h5.report

import android.os.Parcel
import android.os.Parcelable
import app.h5.report.parcel.ReportCardShowCreator

data class ReportCardShow(val commentId: String) : ReportTarget(commentId, "report_show") {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(commentId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReportCardShow> = ReportCardShowCreator()
    }
}
