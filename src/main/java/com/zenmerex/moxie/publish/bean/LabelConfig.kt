/*
 * Holds the label list that Gson reads from the "labels" key.
 */
package com.zenmerex.moxie.publish.bean

import com.google.gson.annotations.SerializedName

data class LabelConfig(
        @SerializedName("labels") val labels: List<Label>
)
