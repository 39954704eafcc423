/*
 * Holds a video's id, its URL and its local cache storage path.
 */
package com.zenmerex.moxie.fusion.bean

data class VideoResult(
    val videoId: String?,
    val videoUrl: String?,
    val videoLocalCachePath:String // 存储路径
)
