/*
 * Builds a FusionApi service from ApiClient each time it is invoked.
 */
package app.fusion.ui

import app.fusion.api.FusionApi
import app.net.ApiClient
object CoreServiceLazy : () -> FusionApi {
    override fun invoke(): FusionApi {
        return ApiClient.create(FusionApi::class.java)
    }
}
