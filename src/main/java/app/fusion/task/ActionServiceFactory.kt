package app.fusion.task

import app.fusion.api.FusionApi
import com.galravan.radar.core.api.ApiRequests

import app.net.ApiClient
object ActionServiceFactory : () -> FusionApi {
    /**
     * Each invoke asks a_2.a for a FusionApi implementation.
     */
    override fun invoke(): FusionApi = ApiClient.create(FusionApi::class.java)
}
