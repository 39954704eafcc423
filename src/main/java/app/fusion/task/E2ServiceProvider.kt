package app.fusion.task

import app.fusion.api.RoleApi
import com.galravan.radar.core.api.a_2

object E2ServiceProvider : Function0<RoleApi> {
    /**
     * Every call goes through a_2.a again for RoleApi.
     */
    override fun invoke(): RoleApi = a_2.a(RoleApi::class.java)
}
