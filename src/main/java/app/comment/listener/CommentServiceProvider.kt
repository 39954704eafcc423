/*
 * Supplies a CommentApi built by ApiClient.create on every invocation.
 */
package app.comment.listener

import app.net.ApiClient
import app.comment.detail.api.CommentApi

object CommentServiceProvider : () -> CommentApi {
    override fun invoke(): CommentApi = ApiClient.create(CommentApi::class.java)
}
