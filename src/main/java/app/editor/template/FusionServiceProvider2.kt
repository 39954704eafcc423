package app.editor.template

import app.fusion.api.FusionApi
import com.galravan.radar.core.api.RadarLog

/**
 * Function object for lazy(); returns the FusionApi service from RadarLog.
 */
object FusionServiceProvider2 : () -> FusionApi {
    override fun invoke(): FusionApi = RadarLog.getService(FusionApi::class.java)
}
