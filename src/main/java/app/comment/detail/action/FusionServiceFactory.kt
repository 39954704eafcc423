package app.comment.detail.action

import app.fusion.api.FusionApi
import com.galravan.radar.core.api.RadarLog

/**
 * Each call asks RadarLog for the service again, so callers should not assume the same instance is
 * returned twice.
 */
object FusionServiceFactory : () -> FusionApi {
    override fun invoke(): FusionApi {
        return RadarLog.getService(FusionApi::class.java)
    }
}
