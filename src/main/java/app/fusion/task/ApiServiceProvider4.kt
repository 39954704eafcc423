package app.fusion.task

import app.fusion.api.RoleApi
import com.galravan.radar.core.api.ApiRequests

import app.net.ApiClient
object ApiServiceProvider4 : () -> RoleApi {
    /**
     * Each invoke asks a_2 for a RoleApi instance.
     */
    override fun invoke() = ApiClient.create(RoleApi::class.java)
}
