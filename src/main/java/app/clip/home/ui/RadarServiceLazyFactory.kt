package app.clip.home.ui

import com.galravan.radar.core.api.RadarLog
import app.notification.api.NotificationApi

class RadarServiceLazyFactory : () -> NotificationApi {

    /**
     * Creates the notification API service through RadarLog when the factory is invoked.
     */
    override fun invoke(): NotificationApi {
        return RadarLog.getService(NotificationApi::class.java)
    }
}
