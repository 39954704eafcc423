package app.picker.bridge

import com.google.gson.annotations.SerializedName

/**
 * Describes one picked file as JSON for the page: its local path, its type, which uploadItems sets
 * to "image", and a thumbnail that is either a PNG data URL or the path itself.
 */
data class PickerFile(
    @SerializedName("url")
    val url: String,
    @SerializedName("type")
    val type: String,
    @SerializedName("thumbnail")
    val thumbnail: String
)
