/*
 * Paging values held by each NotificationPage: the index_key string and notifyCount, both
 * nullable.
 */
package com.zenmerex.moxie.notification.bean

import com.google.gson.annotations.SerializedName

data class PageParams(
    @SerializedName("index_key")
    val indexKey: String?,
    @SerializedName("notifyCount")
    val notifyCount: Int?
)
