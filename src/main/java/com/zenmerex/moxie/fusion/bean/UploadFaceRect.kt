/*
 * Holds a rectangle as x, y, width and height floats, which Gson maps under single-letter keys.
 */
package com.zenmerex.moxie.fusion.bean

import com.google.gson.annotations.SerializedName

data class UploadFaceRect(@SerializedName("x") val x: Float, @SerializedName("y") val y: Float, @SerializedName("w") val w: Float, @SerializedName("h") val h: Float)
