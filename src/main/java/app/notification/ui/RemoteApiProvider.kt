package app.notification.ui

import app.comment.detail.api.CommentApi

import app.net.ApiClient
/**
 * Supplies the comment service through ApiClient.create each time it is invoked.
 */
object RemoteApiProvider : () -> CommentApi by {
    ApiClient.create(CommentApi::class.java)
}
