/*
 * Carries a video string, a picture string and integer width and height, each mapped by Gson from
 * a same-named JSON key.
 */
package com.zenmerex.moxie.usercenter.bean

import com.google.gson.annotations.SerializedName

class MakeUpGuideVideoInfo(
        @SerializedName("video")
        var video: String,
        @SerializedName("pic")
        var pic: String,
        @SerializedName("width")
        var width: Int,
        @SerializedName("height")
        var height: Int
)
