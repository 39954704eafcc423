/*
 * Wraps the need_verify integer, and needVerify is true only when it equals 1.
 */
package com.zenmerex.moxie.fusion.bean

import com.google.gson.annotations.SerializedName

data class VerifyCheckResult(@SerializedName("need_verify") val verifyStatus: Int) {

    fun needVerify(): Boolean = verifyStatus == 1
}
