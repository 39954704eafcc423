/*
 * Gson-mapped eyebrow template: a name plus its landmarks, read from the JSON keys "name" and
 * "landmarks".
 */
package com.talvetra.camerax.media.filter.eyebrow

import com.google.gson.annotations.SerializedName

class EyebrowDefinition(
        @SerializedName("name")
        val name: String,
        @SerializedName("landmarks")
        val landmarks: List<EyebrowLandmark>
)
