/*
 * Carries an id, name and avatar string, each mapped by Gson from its same-named JSON key.
 */
package com.zenmerex.moxie.usercenter.bean

import com.google.gson.annotations.SerializedName

class FollowInfo(
        @SerializedName("id")
        var id: String,
        @SerializedName("name")
        var name: String,
        @SerializedName("avatar")
        var avatar: String
)
