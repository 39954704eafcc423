package app.notification.ui

import app.comment.detail.api.CommentApi
import com.galravan.radar.core.api.ApiRequests

import app.net.ApiClient
/**
 * Supplies the comment service through a_2.a each time it is invoked.
 */
object RemoteApiProvider : () -> CommentApi by {
    ApiClient.create(CommentApi::class.java)
}
