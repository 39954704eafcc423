package com.zenmerex.moxie.publish.bean

//描述中的插图
data class DescImage(
        val originPath: String,
        val originFileMd5: String,
        val originCachedPath: String,
        val cropPath: String?
)
