/*
 * Holds a scaled watermark bitmap with its left and bottom offsets.
 */
package com.tellavo.zao.recorder.beautypanel.model

import android.graphics.Bitmap

data class WatermarkInfo(
    val bitmap: Bitmap,
    val left: Int,
    val bottom: Int
)
