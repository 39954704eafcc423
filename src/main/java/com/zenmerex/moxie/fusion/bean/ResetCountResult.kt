/*
 * Holds the single integer result code, named res, from a count reset response.
 */
package com.zenmerex.moxie.fusion.bean

import com.google.gson.annotations.SerializedName

data class ResetCountResult(
        @SerializedName("res")
        val res: Int
)
