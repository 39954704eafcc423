package app.fusion.task

import app.fusion.api.FusionApi

import app.net.ApiClient
object ActionServiceFactory : () -> FusionApi {
    /**
     * Each invoke asks ApiClient.create for a FusionApi implementation.
     */
    override fun invoke(): FusionApi = ApiClient.create(FusionApi::class.java)
}
