/*
 * A report target that carries JSON instead of an id. It gives ReportTarget an empty id with type
 * "report_clip" and parcels only jsonData.
 */
package com.zenmerex.moxie.h5.report

import android.os.Parcel
import android.os.Parcelable
import app.h5.report.parcel.ReportNetClipCreator

data class ReportNetClip(val jsonData: String) : ReportTarget("", "report_clip") {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(jsonData)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReportNetClip> = ReportNetClipCreator()
    }
}
