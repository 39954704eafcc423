package app.clip.home.ui

import app.net.ApiClient
import app.notification.api.NotificationApi

object RadarServiceLazyFactory : () -> NotificationApi {

    /**
     * Creates the notification API service through ApiClient when the factory is invoked.
     */
    override fun invoke(): NotificationApi {
        return ApiClient.create(NotificationApi::class.java)
    }
}
