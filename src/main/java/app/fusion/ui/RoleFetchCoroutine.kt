/*
 * Asks the role API to update a role's profile and discards the result.
 */
package app.fusion.ui

import app.fusion.api.RoleApi
import app.net.ApiClient
suspend fun roleFetchCoroutine(roleId: String) {
    // Failures are ignored
    runCatching {
        ApiClient.create(RoleApi::class.java).updateRoleProfile(roleId)
    }
}
