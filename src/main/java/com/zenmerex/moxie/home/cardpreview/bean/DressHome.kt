/*
 * Gson model whose "list" JSON array becomes the dressUrls list.
 */
package com.zenmerex.moxie.home.cardpreview.bean

import com.google.gson.annotations.SerializedName

data class DressHome(
    @SerializedName("list") val dressUrls: List<DressHomeUrl>
)
