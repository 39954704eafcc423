/*
 * Gson model that maps the response field img to mask.
 */
package com.zenmerex.moxie.fusion.bean

import com.google.gson.annotations.SerializedName

data class BodySegmentMaskRes(
    @SerializedName("img")
    val mask: String
)
