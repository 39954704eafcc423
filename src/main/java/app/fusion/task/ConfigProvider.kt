package app.fusion.task

import app.fusion.api.FusionApi

import app.net.ApiClient
/**
 * Each call asks ApiClient for a FusionApi implementation.
 */
object ConfigProvider : () -> FusionApi {
    override fun invoke(): FusionApi = ApiClient.create(FusionApi::class.java)
}
