package app.comment.contract

/**
 * The comment calls a screen makes on its presenter: noop, and postReply to answer a comment.
 */
interface CommentMarker {
    fun noop()
    fun postReply(content: String, reCommentId: String)
}
