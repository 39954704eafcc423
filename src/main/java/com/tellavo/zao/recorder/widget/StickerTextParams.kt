/*
 * Holds the text size, height and left padding measured in pixels from the sticker entry label.
 */
package com.tellavo.zao.recorder.widget

data class StickerTextParams(
    val textSize: Int,
    val height: Int,
    val padding: Int
)
