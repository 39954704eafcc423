/*
 * Pairs each share source with its fixed channel string, which is read through the channel
 * property.
 */
package com.zenmerex.moxie.fusion.bean

enum class ShareConfigApiSource(val channel: String) {
    HAIR_PIC("hair_pic"),
    MAKEUP_PIC("makeup_pic"),
    ACTION_VIDEO("action_video"),
    CLOTH_PIC("cloth_pic"),
    ROLE_VIDEO("role_video"),
    ROLE_PIC("role_pic"),
    SOURCE_NONE("")
}
