/*
 * Holds one notification entry as Gson maps it from JSON: avatar, text and image, each with a goto
 * value, plus message and reply ids and the display time.
 */
package com.zenmerex.moxie.notification.bean

import com.google.gson.annotations.SerializedName

class NotificationContent {

    @SerializedName("avatar_goto")
    var avatarGoto: String? = null

    @SerializedName("avatar")
    var avatarUrl: String? = null

    @SerializedName("content")
    var content: String? = null

    @SerializedName("content_goto")
    var contentGoto: String? = null

    @SerializedName("img_goto")
    var imageGoto: String? = null

    @SerializedName("img")
    var imageUrl: String? = null

    @SerializedName("msg_id")
    var msgId: String? = null

    /**
     * These three reply fields are val, so only Gson deserialization fills them and app code can
     * only read them.
     */
    @SerializedName("clip_id")
    val replyClipId: String? = null

    @SerializedName("re_comment_id")
    val replyCommentId: String? = null

    @SerializedName("re_comment_user_name")
    val replyCommentUserName: String? = null

    @SerializedName("time_desc")
    var timeDesc: String? = null

    /**
     * Stays 0 when the JSON has no time_stamp, because the property initializer still runs.
     */
    @SerializedName("time_stamp")
    var timeStamp: Long = 0
}
