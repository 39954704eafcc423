package app.notification.presenter

import app.notification.api.NotificationApi
import com.galravan.radar.core.api.ApiRequests

import app.net.ApiClient
/**
 * The service instance comes from a_2.a on each invocation of the provider.
 */
internal object NotificationApiProvider : () -> NotificationApi by {
    ApiClient.create(NotificationApi::class.java)
}
