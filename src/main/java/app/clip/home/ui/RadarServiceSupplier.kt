/*
 * Supplies a RoleApi by calling ApiClient.create on every invocation.
 */
package app.clip.home.ui

import app.fusion.api.RoleApi
import app.net.ApiClient
object RadarServiceSupplier : () -> RoleApi {

    override fun invoke(): RoleApi {
        return ApiClient.create(RoleApi::class.java)
    }
}
