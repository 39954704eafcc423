/*
 * Builds a RoleApi through ApiClient each time it is invoked, so it can serve as a lazy
 * initializer.
 */
package app.fusion.task

import app.fusion.api.RoleApi
import app.net.ApiClient
internal object AppServiceLazy : () -> RoleApi {
    override fun invoke(): RoleApi = ApiClient.create(RoleApi::class.java)
}
