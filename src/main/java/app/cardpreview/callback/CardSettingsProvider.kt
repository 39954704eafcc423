package app.cardpreview.callback

import app.fusion.api.FusionApi
import com.galravan.radar.core.api.RadarLog

/**
 * Each call returns the FusionApi obtained from RadarLog.get.
 */
object CardSettingsProvider : () -> FusionApi {
    override fun invoke(): FusionApi {
        return RadarLog.get(FusionApi::class.java)
    }
}
