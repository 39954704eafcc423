/*
 * A Parcelable pair of strings. The framework finds the CREATOR field by name when it rebuilds the
 * object from a parcel.
 */
package com.zenmerex.moxie.h5.report

import android.os.Parcel
import android.os.Parcelable
import app.h5.report.parcel.ReportTargetCreator

/**
 * What a report page is about: the id sent to the page and the type that names the page.
 * Parceled as id then type, the order ReportTargetCreator reads them back.
 */
open class ReportTarget(val id: String, val type: String) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(type)
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReportTarget> = ReportTargetCreator()
    }
}
