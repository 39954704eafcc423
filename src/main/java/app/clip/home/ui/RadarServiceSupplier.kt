package app.clip.home.ui

import app.fusion.api.RoleApi
import com.galravan.radar.core.api.a_2

/**
 * Supplies a RoleApi service instance each time it is invoked.
 */
object RadarServiceSupplier : () -> RoleApi {

    override fun invoke(): RoleApi {
        return a_2.a(RoleApi::class.java)
    }
}
