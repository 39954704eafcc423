package app.fusion.task

import app.fusion.api.RoleApi

import app.net.ApiClient
class EditorServiceProvider : () -> RoleApi {
    override fun invoke(): RoleApi {
        // Each call asks ApiClient.create for a RoleApi instance; nothing is cached here.
        return ApiClient.create(RoleApi::class.java)
    }
}
