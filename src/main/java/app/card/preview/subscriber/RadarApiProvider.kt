package app.card.preview.subscriber

import app.comment.detail.api.CommentApi

import app.net.ApiClient
/**
 * Returns a fresh CommentApi from ApiClient.create on every call.
 */
object RadarApiProvider : () -> CommentApi {
  override fun invoke(): CommentApi {
    return ApiClient.create(CommentApi::class.java)
  }
}
