package app.card.preview.subscriber

import app.comment.detail.api.CommentApi
import com.galravan.radar.core.api.ApiRequests

import app.net.ApiClient
/**
 * Returns a fresh CommentApi from a_2.a on every call.
 */
object RadarApiProvider : () -> CommentApi {
  override fun invoke(): CommentApi {
    return ApiClient.create(CommentApi::class.java)
  }
}
