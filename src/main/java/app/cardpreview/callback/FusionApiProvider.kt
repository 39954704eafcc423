package app.cardpreview.callback

import app.fusion.api.FusionApi
import com.galravan.radar.core.api.RadarLog

/**
 * Builds a new API proxy on each invocation.
 */
object FusionApiProvider : Function0<FusionApi> {
  override fun invoke(): FusionApi {
    return RadarLog.create(FusionApi::class.java)
  }
}
