package app.fusion.task

import app.fusion.api.RoleApi
import com.galravan.radar.core.api.ApiRequests

import app.net.ApiClient
class EditorServiceProvider : () -> RoleApi {
    override fun invoke(): RoleApi {
        // Each call asks a_2.a for a RoleApi instance; nothing is cached here.
        return ApiClient.create(RoleApi::class.java)
    }
}
