/*
 * Pairs a page string with a name, both defaulting to empty strings.
 */
package com.zenmerex.moxie.usercenter.bean

import com.google.gson.annotations.SerializedName

data class Section(
        @SerializedName("page")
        var page: String = "",
        @SerializedName("name")
        var name: String = ""
)
