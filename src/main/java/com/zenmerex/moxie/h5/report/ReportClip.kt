/*
 * A report target with id clipId and type "report_clip". It writes just that string to the Parcel,
 * and ReportClipCreator reads it back.
 */
package com.zenmerex.moxie.h5.report

import android.os.Parcel
import android.os.Parcelable
import app.h5.report.parcel.ReportClipCreator

data class ReportClip(val clipId: String): ReportTarget(clipId, "report_clip") {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(clipId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReportClip> = ReportClipCreator()
    }
}
