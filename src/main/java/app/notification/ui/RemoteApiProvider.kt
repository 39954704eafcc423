package app.notification.ui

import app.comment.detail.api.CommentApi
import com.galravan.radar.core.api.a_2

/**
 * Supplies the comment service through a_2.a each time it is invoked.
 */
object RemoteApiProvider : () -> CommentApi by {
    a_2.a(CommentApi::class.java)
}
