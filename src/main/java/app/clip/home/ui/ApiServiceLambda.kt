package app.clip.home.ui

import app.fusion.api.RoleApi

import app.net.ApiClient
// Supplies the RoleApi service instance
object ApiServiceLambda : () -> RoleApi {
    /**
     * Each call asks ApiClient.create for a RoleApi instance.
     */
    override fun invoke(): RoleApi = ApiClient.create(RoleApi::class.java)
}
