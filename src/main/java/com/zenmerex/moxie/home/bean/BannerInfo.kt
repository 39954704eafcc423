/*
 * Gson-mapped banner entry that holds an image and a goto string.
 */
package com.zenmerex.moxie.home.bean

import com.google.gson.annotations.SerializedName

data class BannerInfo(
    @SerializedName("pic")
    val pic: String,
    @SerializedName("goto")
    val gotoStr: String
)
