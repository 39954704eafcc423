package app.cardpreview.callback

import app.fusion.api.FusionApi
import com.galravan.radar.core.api.RadarLog

import app.net.ApiClient
/**
 * Each call returns the FusionApi obtained from RadarLog.get.
 */
object CardSettingsProvider : () -> FusionApi {
    override fun invoke(): FusionApi {
        return ApiClient.create(FusionApi::class.java)
    }
}
