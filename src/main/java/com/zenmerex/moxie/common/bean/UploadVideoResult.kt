/*
 * Holds the fields Gson reads from an upload response; the JSON key "url" fills cover and the key
 * "video" fills url.
 */
package com.zenmerex.moxie.common.bean

import com.google.gson.annotations.SerializedName

data class UploadVideoResult(@SerializedName("guid") val guid: String,
                             @SerializedName("url") val cover: String?,
                             @SerializedName("video") val url: String,
                             @SerializedName("width") val width: Int,
                             @SerializedName("height") val height: Int)
