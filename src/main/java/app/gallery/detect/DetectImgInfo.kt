/*
 * Holds the size and layout of one image sent to face detection. SerializedName fixes each Gson
 * key, so renaming a property keeps its JSON key. In VideoProcessorDetector, step is the row width
 * in bytes: 1080 pixels at 4 bytes per pixel gives 4320.
 */
package app.gallery.detect

import com.google.gson.annotations.SerializedName

data class DetectImgInfo(@SerializedName("inSampleSize")
                         val inSampleSize: Int,
                         @SerializedName("imageSize")
                         val imageSize: Int,
                         @SerializedName("oriWidth")
                         val oriWidth: Int,
                         @SerializedName("oriHeight")
                         val oriHeight: Int,
                         @SerializedName("detectWidth")
                         val detectWidth: Int,
                         @SerializedName("detectHeight")
                         val detectHeight: Int,
                         @SerializedName("step")
                         val step: Int,
                         @SerializedName("exifRotation")
                         val exifRotation: Int,
                         @SerializedName("suffix")
                         val suffix: String)
