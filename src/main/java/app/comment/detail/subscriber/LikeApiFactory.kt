package app.comment.detail.subscriber

import app.home.api.HomeApi
import com.galravan.radar.core.api.RadarLog

/**
 * Fetches the HomeApi service anew on every invoke.
 */
object LikeApiFactory : () -> HomeApi {

    override fun invoke(): HomeApi {
        return RadarLog.getService(HomeApi::class.java)
    }
}
