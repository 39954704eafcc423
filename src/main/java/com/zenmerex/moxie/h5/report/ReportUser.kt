/*
 * A report target with id userId and type "report_user". It writes only that string to the Parcel,
 * and ReportUserCreator reads it back.
 */
package com.zenmerex.moxie.h5.report

import android.os.Parcel
import android.os.Parcelable
import app.h5.report.parcel.ReportUserCreator

data class ReportUser(val userId: String) : ReportTarget(userId, "report_user") {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReportUser> = ReportUserCreator()
    }
}
