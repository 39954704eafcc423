package app.fusion.task

import app.fusion.api.RoleApi
import com.galravan.radar.core.api.a_2

class EditorServiceProvider : () -> RoleApi {
    override fun invoke(): RoleApi {
        // Each call asks a_2.a for a RoleApi instance; nothing is cached here.
        return a_2.a(RoleApi::class.java)
    }
}
