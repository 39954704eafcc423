/*
 * Parcelable contract for a check result: status, queue position, remaining queue and make times,
 * optional toast.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcelable

interface IApiCheckResult : Parcelable {

    val status: Int

    val restQueueTime: Int

    val restMakeTime: Int

    val queuePosition: Int

    val recommendToast: String?

    fun isValid(): Boolean
}
