package app.card.preview.subscriber

import app.home.api.HomeApi
import com.galravan.radar.core.api.ApiRequests

import app.net.ApiClient
/**
 * Returns a HomeApi from a_2.a on every call.
 */
object CommentApiProvider : () -> HomeApi {
  override fun invoke(): HomeApi {
    return ApiClient.create(HomeApi::class.java)
  }
}
