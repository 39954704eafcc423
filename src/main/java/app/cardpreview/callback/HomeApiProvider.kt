package app.cardpreview.callback

import app.home.api.HomeApi
import com.galravan.radar.core.api.RadarLog

/**
 * Builds a new API proxy on each invocation.
 */
object HomeApiProvider : Function0<HomeApi> {
  override fun invoke(): HomeApi {
    return RadarLog.create(HomeApi::class.java)
  }
}
