package app.comment.detail.subscriber

import app.comment.detail.api.CommentApi

import app.net.ApiClient
/**
 * Like CommentApiFactory, asks ApiClient for a fresh CommentApi on every invoke despite the name.
 */
object CommentApiLazy : () -> CommentApi {

    override fun invoke(): CommentApi {
        return ApiClient.create(CommentApi::class.java)
    }
}
