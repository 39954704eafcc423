/*
 * Three notification switch flags mapped by Gson; the keeper caches a copy, so later edits to this
 * instance leave the cache unchanged.
 */
package com.zenmerex.moxie.notification.bean

import com.google.gson.annotations.SerializedName

data class NotificationSwitchStatus(
    @SerializedName("system_switch")
    var systemSwitch: Boolean,
    @SerializedName("comment_switch")
    var commentSwitch: Boolean,
    @SerializedName("clothes_online")
    var clothesSwitch: Boolean

)
