package app.fusion.task

import app.fusion.api.RoleApi
import com.galravan.radar.core.api.ApiRequests

import app.net.ApiClient
object E2ServiceProvider : Function0<RoleApi> {
    /**
     * Every call goes through a_2.a again for RoleApi.
     */
    override fun invoke(): RoleApi = ApiClient.create(RoleApi::class.java)
}
