/*
 * Callback that starts a reply to a comment; userName may be null.
 */
package app.notification.ui

interface ReplyListener {

    fun onReply(clipId: String, commentId: String, userName: String?)

}
