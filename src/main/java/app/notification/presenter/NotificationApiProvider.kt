package app.notification.presenter

import app.notification.api.NotificationApi

import app.net.ApiClient
/**
 * The service instance comes from ApiClient.create on each invocation of the provider.
 */
internal object NotificationApiProvider : () -> NotificationApi by {
    ApiClient.create(NotificationApi::class.java)
}
