package app.clip.home.ui

import app.fusion.api.RoleApi
import com.galravan.radar.core.api.ApiRequests

import app.net.ApiClient
// Supplies the RoleApi service instance
object ApiServiceLambda : () -> RoleApi {
    /**
     * Each call asks a_2.a for a RoleApi instance.
     */
    override fun invoke(): RoleApi = ApiClient.create(RoleApi::class.java)
}
