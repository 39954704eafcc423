package anim.action.make

import androidx.annotation.DrawableRes

/**
 * 视频编辑参数
 */
data class AnimActionMakeInfo(
    val oriImgPath: String,
    val resImgPath: String,
    val bgSegMaskPath: String,
    val outputPath: String,
    val oriMaskPath: String,// 原图主体人像的 mask
    val resultMaskPath: String,// 结果图主体人像的 mask
    @DrawableRes val watermarkRes: Int?,
    val audioInfo: AudioInfo?,//音频信息
)
