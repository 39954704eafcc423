/*
 * Badge state mapped by Gson: the JSON status flag and the num count.
 */
package com.zenmerex.moxie.notification.bean

import com.google.gson.annotations.SerializedName

data class NotificationStatus(
    @SerializedName("status")
    val showNotification: Boolean,
    @SerializedName("num")
    val notificationCount: Int
)
