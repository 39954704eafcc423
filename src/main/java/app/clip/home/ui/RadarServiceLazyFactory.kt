package app.clip.home.ui

import com.galravan.radar.core.api.RadarLog
import app.net.ApiClient
import app.notification.api.NotificationApi

object RadarServiceLazyFactory : () -> NotificationApi {

    /**
     * Creates the notification API service through RadarLog when the factory is invoked.
     */
    override fun invoke(): NotificationApi {
        return ApiClient.create(NotificationApi::class.java)
    }
}
