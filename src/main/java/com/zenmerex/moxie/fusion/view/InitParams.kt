/*
 * Carries the VIP flag, queue position, wait time, flow id and task id as a Parcelable, written by
 * writeToParcel and rebuilt by InitParamsCreator.
 */
package com.zenmerex.moxie.fusion.view

import android.os.Parcel
import android.os.Parcelable

import app.fusion.ui.InitParamsCreator

data class InitParams(
    val vip: Boolean,
    val position: Int,
    val waitTime: Long,
    val flowId: String?,
    val taskId: String?
) : Parcelable {

    companion object {
        @JvmField

        val CREATOR: Parcelable.Creator<InitParams> = InitParamsCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            // The Boolean is stored as 1 or 0, and the fields must be written in the same order
            // the creator reads them back.
            writeInt(if (vip) 1 else 0)

            writeInt(position)

            writeLong(waitTime)

            writeString(flowId)

            writeString(taskId)
        }
    }

}
