package app.editor.template

import app.fusion.api.FusionApi

import app.net.ApiClient
/**
 * Each invocation creates a new FusionApi from ApiClient.create. Implements () -> FusionApi so
 * ClothesResolver can hand it to lazy().
 */
internal object FusionServiceProvider : () -> FusionApi {

    override fun invoke(): FusionApi {
        return ApiClient.create(FusionApi::class.java)
    }

}
