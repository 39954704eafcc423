package app.editor.template

import app.fusion.api.RoleApi
import com.galravan.radar.core.api.RadarLog

/**
 * Function object for lazy(); returns the RoleApi service from RadarLog.
 */
object SampleServiceProvider : () -> RoleApi {
    override fun invoke(): RoleApi = RadarLog.getService(RoleApi::class.java)
}
