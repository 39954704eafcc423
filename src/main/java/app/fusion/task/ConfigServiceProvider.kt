package app.fusion.task

import app.fusion.api.MakeupApi
import com.galravan.radar.core.api.ApiRequests

import app.net.ApiClient
class ConfigServiceProvider : () -> MakeupApi {
    override fun invoke(): MakeupApi {
        // Each call asks a_2.a for a fresh MakeupApi lookup; nothing is cached.
        return ApiClient.create(MakeupApi::class.java)
    }
}
