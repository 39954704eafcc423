package app.card.preview.subscriber

import app.home.api.HomeApi

import app.net.ApiClient
/**
 * Returns a HomeApi from ApiClient.create on every call.
 */
object LegacyCommentApiProvider : () -> HomeApi {
  override fun invoke(): HomeApi {
    return ApiClient.create(HomeApi::class.java)
  }
}
