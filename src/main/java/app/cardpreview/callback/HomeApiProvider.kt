/*
 * Supplies a HomeApi by calling ApiClient.create on every invoke.
 */
package app.cardpreview.callback

import app.home.api.HomeApi
import app.net.ApiClient
object HomeApiProvider : Function0<HomeApi> {
  override fun invoke(): HomeApi {
    return ApiClient.create(HomeApi::class.java)
  }
}
