package app.fusion.task

import app.fusion.api.MakeupApi

import app.net.ApiClient
class ConfigServiceProvider : () -> MakeupApi {
    override fun invoke(): MakeupApi {
        // Each call creates a fresh MakeupApi through ApiClient.create; nothing is cached.
        return ApiClient.create(MakeupApi::class.java)
    }
}
