/*
 * Gson-mapped header with an online time, preview images, a description, a title and a goto
 * string.
 */
package com.zenmerex.moxie.home.bean

import com.google.gson.annotations.SerializedName

/**
 * All parameters have defaults, so Kotlin adds a no-argument constructor.
 */
data class HomeNewSoonHeaderInfo(
    @SerializedName("online_time")
    var onlineTime: Long = 0,

    @SerializedName("preview_imgs")
    var previewImgs: List<String> = emptyList(),

    @SerializedName("desc")
    var desc: String = "",

    @SerializedName("title")
    var title: String = "",

    @SerializedName("goto")
    var goto: String = ""
)
