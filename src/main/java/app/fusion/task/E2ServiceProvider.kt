package app.fusion.task

import app.fusion.api.RoleApi

import app.net.ApiClient
object E2ServiceProvider : Function0<RoleApi> {
    /**
     * Every call goes through ApiClient.create again for RoleApi.
     */
    override fun invoke(): RoleApi = ApiClient.create(RoleApi::class.java)
}
