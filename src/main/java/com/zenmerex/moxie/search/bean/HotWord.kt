/*
 * A hot search word and its color, mapped by Gson from JSON.
 */
package com.zenmerex.moxie.search.bean

import com.google.gson.annotations.SerializedName

class HotWord(
    @SerializedName("word") val word: String,
    @SerializedName("color") val color: String
)
