/*
 * Supplies makeVipActionVideo with input image and mask paths, output path, video parts, optional
 * tail video, watermark drawable and audio info.
 */
package anim.action.make

import androidx.annotation.DrawableRes

data class ServerActionMakeInfo(
    val oriImgPath: String,
    val resImgPath: String,
    val bgSegMaskPath: String,
    val outputPath: String,
    val oriMaskPath: String,
    val resultMaskPath: String,
    val videoPart: Array<String>,
    val pipPart: Array<String>,
    val tailVideoPath: String?,
    @DrawableRes val watermarkRes: Int?,
    val audioInfo: AudioInfo?
)
