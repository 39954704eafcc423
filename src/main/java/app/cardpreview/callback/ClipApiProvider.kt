package app.cardpreview.callback

import app.clip2.ClipApi
import com.galravan.radar.core.api.RadarLog

/**
 * Builds a new API proxy on each invocation.
 */
object ClipApiProvider : Function0<ClipApi> {
  override fun invoke(): ClipApi {
    return RadarLog.create(ClipApi::class.java)
  }
}
