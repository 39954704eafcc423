/*
 * Holds a watermark's scaled pixel size plus its left and bottom margins.
 */
package com.tellavo.zao.recorder.beautypanel.model

data class WatermarkSize(
    val width: Int,
    val height: Int,
    val left: Int,
    val bottom: Int
)
