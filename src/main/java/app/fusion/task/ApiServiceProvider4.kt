package app.fusion.task

import app.fusion.api.RoleApi
import com.galravan.radar.core.api.a_2

object ApiServiceProvider4 : () -> RoleApi {
    /**
     * Each invoke asks a_2 for a RoleApi instance.
     */
    override fun invoke() = a_2.a(RoleApi::class.java)
}
