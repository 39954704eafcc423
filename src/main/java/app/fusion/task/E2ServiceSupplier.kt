package app.fusion.task

import app.fusion.api.RoleApi
import com.galravan.radar.core.api.ApiRequests

import app.net.ApiClient
object E2ServiceSupplier : Function0<RoleApi> {
    /**
     * Same lookup as E2ServiceProvider; both resolve RoleApi through a_2.a.
     */
    override fun invoke(): RoleApi = ApiClient.create(RoleApi::class.java)
}
