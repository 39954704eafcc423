/*
 * Gson-mapped pair of notification switches, a system one and a comment one, each serialized under
 * the matching key constant.
 */
package com.zenmerex.moxie.notification.bean

import com.google.gson.annotations.SerializedName

open class ApiChannelStatus(systemSwitch: Boolean, commentSwitch: Boolean) {
    @SerializedName(TAG_SYSTEM_SWITCH)
    var systemSwitch = systemSwitch

    @SerializedName(TAG_COMMENT_SWITCH)
    var commentSwitch = commentSwitch
}
