package app.fusion.task

import app.fusion.api.RoleApi
import com.galravan.radar.core.api.a_2

/**
 * Supplies the role API for lazy initialisation.
 */
internal object AppServiceLazy : () -> RoleApi {
    override fun invoke(): RoleApi = a_2.a(RoleApi::class.java)
}
