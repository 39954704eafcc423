package app.notification.presenter

import app.notification.api.NotificationApi
import com.galravan.radar.core.api.a_2

/**
 * The service instance comes from a_2.a on each invocation of the provider.
 */
internal object NotificationApiProvider : () -> NotificationApi by {
    a_2.a(NotificationApi::class.java)
}
