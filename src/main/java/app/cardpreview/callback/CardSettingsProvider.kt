package app.cardpreview.callback

import app.fusion.api.FusionApi

import app.net.ApiClient
/**
 * Each call returns the FusionApi obtained from ApiClient.create.
 */
object CardSettingsProvider : () -> FusionApi {
    override fun invoke(): FusionApi {
        return ApiClient.create(FusionApi::class.java)
    }
}
