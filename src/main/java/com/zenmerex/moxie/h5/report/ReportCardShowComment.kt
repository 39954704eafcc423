/*
 * A report target with id commentId and type "report_show_comment". It parcels only that single
 * string, and ReportCardShowCommentCreator reads it back.
 */
package com.zenmerex.moxie.h5.report

import android.os.Parcel
import android.os.Parcelable
import app.h5.report.parcel.ReportCardShowCommentCreator

data class ReportCardShowComment(val commentId: String) : ReportTarget(commentId, "report_show_comment") {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(commentId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReportCardShowComment> = ReportCardShowCommentCreator()
    }
}
