package app.editor.template

import app.fusion.api.RoleApi

import app.net.ApiClient
/**
 * Function object for lazy(); returns the RoleApi service from ApiClient.
 */
object SampleServiceProvider : () -> RoleApi {
    override fun invoke(): RoleApi = ApiClient.create(RoleApi::class.java)
}
