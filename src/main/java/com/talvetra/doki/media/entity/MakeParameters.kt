/*
 * Gson-mapped rendering parameters for a makeup layer; any field missing from the input stays
 * null.
 */
package com.talvetra.doki.media.entity

import com.google.gson.annotations.SerializedName

class MakeParameters {
    var color: FloatArray? = null
    var landmarksType: String? = null
    var maskType: String? = null
    var maskRegion: FloatArray? = null
    /**
     * Gson reads the JSON key "highlighted" into this field, which otherwise stays false.
     */
    @SerializedName("highlighted")
    val highLighted: Boolean = false
    var blendParameters: List<BlendParameter>? = null
    var blendModes: List<String>? = null
    var blendMode: String? = null
}
