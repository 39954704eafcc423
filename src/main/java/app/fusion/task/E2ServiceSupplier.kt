package app.fusion.task

import app.fusion.api.RoleApi

import app.net.ApiClient
object E2ServiceSupplier : Function0<RoleApi> {
    /**
     * Same lookup as E2ServiceProvider; both resolve RoleApi through ApiClient.create.
     */
    override fun invoke(): RoleApi = ApiClient.create(RoleApi::class.java)
}
