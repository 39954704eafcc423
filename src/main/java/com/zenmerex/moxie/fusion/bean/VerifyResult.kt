/*
 * Holds a message and an integer success flag, and isSuccess() is true only when the flag equals
 * 1.
 */
package com.zenmerex.moxie.fusion.bean

import com.google.gson.annotations.SerializedName

data class VerifyResult(
    @SerializedName("message")
    var message: String?,
    @SerializedName("is_success")
    var isSuccess: Int
) {
    fun isSuccess(): Boolean = isSuccess == 1
}
