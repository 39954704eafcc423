/*
 * Supplies a FusionApi by calling ApiClient.create on every invoke.
 */
package app.cardpreview.callback

import app.fusion.api.FusionApi
import app.net.ApiClient
object FusionApiProvider : Function0<FusionApi> {
  override fun invoke(): FusionApi {
    return ApiClient.create(FusionApi::class.java)
  }
}
