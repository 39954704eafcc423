/*
 * Carries one played-once flag between screens as a Parcelable; it is written as an int, 1 for
 * true and 0 for false, and IntentResultCreator handles reading it back.
 */
package com.zenmerex.moxie.usercenter.view

import android.os.Parcel
import android.os.Parcelable
import app.core.ui.listeners.IntentResultCreator

data class IntentResult(val isPlayedOnce: Boolean) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(if (isPlayedOnce) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<IntentResult> = IntentResultCreator()
    }
}
