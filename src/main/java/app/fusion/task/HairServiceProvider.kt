/*
 * Builds a HairApi through ApiClient each time it is invoked.
 */
package app.fusion.task

import app.fusion.api.HairApi
import app.net.ApiClient
internal object HairServiceProvider : () -> HairApi {
    override fun invoke(): HairApi = ApiClient.create(HairApi::class.java)
}
