package app.fusion.task

import app.fusion.api.FusionApi
import com.galravan.radar.core.api.ApiRequests

import app.net.ApiClient
/**
 * Each call asks a_2 for a FusionApi implementation.
 */
object ConfigProvider : () -> FusionApi {
    override fun invoke(): FusionApi = ApiClient.create(FusionApi::class.java)
}
