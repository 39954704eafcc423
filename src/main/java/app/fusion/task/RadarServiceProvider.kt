package app.fusion.task

import app.fusion.api.FusionApi
import com.galravan.radar.core.api.RadarLog

import app.net.ApiClient
object RadarServiceProvider : () -> FusionApi {
    override fun invoke(): FusionApi {
        // Creates the FusionApi service through RadarLog on each invocation.
        return ApiClient.create(FusionApi::class.java)
    }
}
