package app.cardpreview.callback

import app.comment.detail.api.CommentApi

import app.net.ApiClient
/**
 * Each call returns the CommentApi obtained from ApiClient.create.
 */
object CardDataProvider : () -> CommentApi {
    override fun invoke(): CommentApi = ApiClient.create(CommentApi::class.java)
}
