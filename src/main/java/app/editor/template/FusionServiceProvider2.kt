package app.editor.template

import app.fusion.api.FusionApi

import app.net.ApiClient
/**
 * Function object for lazy(); returns the FusionApi service from ApiClient.
 */
object FusionServiceProvider2 : () -> FusionApi {
    override fun invoke(): FusionApi = ApiClient.create(FusionApi::class.java)
}
