package app.cardpreview.callback

import app.clip2.ClipApi
import com.galravan.radar.core.api.RadarLog

/**
 * Each call returns the ClipApi obtained from RadarLog.get.
 */
object CardApiProvider : () -> ClipApi {
    override fun invoke(): ClipApi {
        return RadarLog.get(ClipApi::class.java)
    }
}
