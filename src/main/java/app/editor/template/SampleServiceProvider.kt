package app.editor.template

import app.fusion.api.RoleApi
import com.galravan.radar.core.api.RadarLog

import app.net.ApiClient
/**
 * Function object for lazy(); returns the RoleApi service from RadarLog.
 */
object SampleServiceProvider : () -> RoleApi {
    override fun invoke(): RoleApi = ApiClient.create(RoleApi::class.java)
}
