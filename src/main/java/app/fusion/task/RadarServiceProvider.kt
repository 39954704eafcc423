package app.fusion.task

import app.fusion.api.FusionApi

import app.net.ApiClient
object RadarServiceProvider : () -> FusionApi {
    override fun invoke(): FusionApi {
        // Creates the FusionApi service through ApiClient on each invocation.
        return ApiClient.create(FusionApi::class.java)
    }
}
