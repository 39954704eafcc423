/*
 * Holds three boolean flags read from snake_case JSON keys; each defaults to false, so the class
 * also gets a no-argument constructor.
 */
package com.zenmerex.moxie.usercenter.bean

import com.google.gson.annotations.SerializedName

data class SettingSwitchInfo(
        @SerializedName("comment_switch")
        var commentSwitch:Boolean = false,
        @SerializedName("system_switch")
        var systemSwitch:Boolean = false,
        @SerializedName("clothes_online")
        var clothesOnline:Boolean = false
)
