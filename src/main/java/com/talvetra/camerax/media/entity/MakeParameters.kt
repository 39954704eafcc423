/*
 * Nullable settings for one makeup layer: mask, blend modes and parameters, landmark type and
 * color.
 */
package com.talvetra.camerax.media.entity

import com.google.gson.annotations.SerializedName

class MakeParameters {
    var maskRegion: FloatArray? = null
    var maskType: String? = null
    var blendMode: String? = null
    var blendModes: List<String>? = null
    var blendParameters: MutableList<BlendParameter>? = null
    var landmarksType: String? = null
    var color: FloatArray? = null

    /**
     * Maps the JSON key highlighted; because the setter is private, outside code cannot assign it,
     * so it stays false unless deserialized as true.
     */
    @SerializedName(value = "highlighted")
    var highLighted = false
        private set
}
