package app.cardpreview.callback

import app.clip2.ClipApi
import com.galravan.radar.core.api.RadarLog

import app.net.ApiClient
/**
 * Each call returns the ClipApi obtained from RadarLog.get.
 */
object CardApiProvider : () -> ClipApi {
    override fun invoke(): ClipApi {
        return ApiClient.create(ClipApi::class.java)
    }
}
