package app.comment.detail.action

import app.fusion.api.FusionApi

import app.net.ApiClient
/**
 * Each call asks ApiClient for the service again, so callers should not assume the same instance is
 * returned twice.
 */
object FusionServiceFactory : () -> FusionApi {
    override fun invoke(): FusionApi {
        return ApiClient.create(FusionApi::class.java)
    }
}
