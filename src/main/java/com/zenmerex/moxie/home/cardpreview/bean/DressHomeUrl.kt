package com.zenmerex.moxie.home.cardpreview.bean

import com.google.gson.annotations.SerializedName

/**
 * One image of a dress home page: the address of the picture a pager page shows.
 */
data class DressHomeUrl(
    @SerializedName("url") val url: String?
)
