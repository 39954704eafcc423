/*
 * Supplies a ClipApi by calling ApiClient.create on every invoke.
 */
package app.cardpreview.callback

import app.clip2.ClipApi
import app.net.ApiClient
object ClipApiProvider : Function0<ClipApi> {
  override fun invoke(): ClipApi {
    return ApiClient.create(ClipApi::class.java)
  }
}
