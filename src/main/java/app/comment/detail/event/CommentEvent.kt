/*
 * Holds an integer event type and an optional payload, both mutable.
 */
package app.comment.detail.event

class CommentEvent(var type: Int, var data: Any? = null) {
    companion object
}
