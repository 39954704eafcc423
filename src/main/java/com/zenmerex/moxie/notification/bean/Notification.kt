/*
 * JSON key names shared by the notification switch fields in ApiChannelStatus.
 */
package com.zenmerex.moxie.notification.bean

const val TAG_SYSTEM_SWITCH = "system_switch"
const val TAG_COMMENT_SWITCH = "comment_switch"
