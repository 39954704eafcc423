package app.fusion.ui

import app.fusion.api.RoleApi
import com.galravan.radar.core.api.a_2

/**
 * Any failure in the profile update is swallowed.
 */
suspend fun roleFetchCoroutine(roleId: String) {
    // Failures are ignored
    runCatching {
        a_2.a(RoleApi::class.java).updateRoleProfile(roleId)
    }
}
