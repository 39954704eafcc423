/*
 * Wraps the hair style list that Gson reads from the "style" key.
 */
package com.zenmerex.moxie.fusion.bean

import com.google.gson.annotations.SerializedName

data class ApiHairStyleConfig(
    @SerializedName("style")
    val styleList: List<HairStyle>
)
