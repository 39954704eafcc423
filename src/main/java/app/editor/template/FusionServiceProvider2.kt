package app.editor.template

import app.fusion.api.FusionApi
import com.galravan.radar.core.api.RadarLog

import app.net.ApiClient
/**
 * Function object for lazy(); returns the FusionApi service from RadarLog.
 */
object FusionServiceProvider2 : () -> FusionApi {
    override fun invoke(): FusionApi = ApiClient.create(FusionApi::class.java)
}
