package app.fusion.task

import app.fusion.api.FusionApi
import com.galravan.radar.core.api.RadarLog

object RadarServiceProvider : () -> FusionApi {
    override fun invoke(): FusionApi {
        // Creates the FusionApi service through RadarLog on each invocation.
        return RadarLog.create(FusionApi::class.java)
    }
}
