package com.zenmerex.moxie.publish.bean

import com.google.gson.annotations.SerializedName

/**
 * 视频发布数据
 */
data class ClipPublishExtraData(
        @SerializedName("title") val title: String,
        @SerializedName("desc") val desc: String,
        @SerializedName("labels") val labels: List<String>,
        /**
         * 描述图片的Guid
         */
        @SerializedName("desc_images") val descImgGuids: List<String>
)
