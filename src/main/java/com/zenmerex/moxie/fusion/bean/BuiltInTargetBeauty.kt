/*
 * Gson model for a built-in target; JSON id maps to guid, img to imgUrl.
 */
package com.zenmerex.moxie.fusion.bean

import com.google.gson.annotations.SerializedName

data class BuiltInTargetBeauty(
    @SerializedName("name")
    val name: String?,
    @SerializedName("id")
    val guid: String?,
    @SerializedName("img")
    val imgUrl: String?
)
