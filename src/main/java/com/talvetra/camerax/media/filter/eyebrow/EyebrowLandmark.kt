/*
 * Holds one eyebrow landmark's pixel position and derives vertex and texture coordinates from it.
 * width and height live in the companion, so all instances share one frame size, and while either
 * is not positive every getter returns -1.
 */
package com.talvetra.camerax.media.filter.eyebrow

import com.google.gson.annotations.SerializedName

/**
 * 眉毛关键点
 * */
class EyebrowLandmark(@field: SerializedName("index") val index: Int, @field: SerializedName("position") val position: FloatArray) {

    companion object {
        var width: Int = 0
        var height: Int = 0
    }

    val vertexX: Float
        get() = if (width <= 0 || height <= 0) {
            -1f
        } else 2 * (position[0] / width) - 1
    val vertexY: Float
        get() = if (width <= 0 || height <= 0) {
            -1f
        } else 1 - 2 * (position[1] / height)

    val textCoordX: Float
        get() = if (width <= 0 || height <= 0) {
            -1f
        } else position[0] / width
    val textCoordY: Float
        get() = if (width <= 0 || height <= 0) {
            -1f
        } else 1 - position[1] / height
}
