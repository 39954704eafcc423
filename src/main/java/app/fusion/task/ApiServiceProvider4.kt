package app.fusion.task

import app.fusion.api.RoleApi

import app.net.ApiClient
object ApiServiceProvider4 : () -> RoleApi {
    /**
     * Each invoke asks ApiClient for a RoleApi instance.
     */
    override fun invoke() = ApiClient.create(RoleApi::class.java)
}
