/*
 * A report target with id commentId and type "report_comment". It writes only that string to the
 * Parcel, and ReportCommentCreator rebuilds it.
 */
package com.zenmerex.moxie.h5.report

import android.os.Parcel
import android.os.Parcelable
import app.h5.report.parcel.ReportCommentCreator

data class ReportComment(val commentId: String) : ReportTarget(commentId, "report_comment") {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(commentId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReportComment> = ReportCommentCreator()
    }
}
