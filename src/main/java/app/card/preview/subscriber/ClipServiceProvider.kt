package app.card.preview.subscriber

import app.fusion.api.FusionApi

import app.net.ApiClient
/**
 * Each call asks ApiClient for the FusionApi implementation; nothing is kept between calls.
 */
object ClipServiceProvider : () -> FusionApi {
    override fun invoke(): FusionApi = ApiClient.create(FusionApi::class.java)
}
