package com.zenmerex.moxie.notification.bean

import app.net.ApiClient
import app.notification.api.NotificationApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object NotificationSwitchStatusKeeper {

    var notificationSwitchStatus: NotificationSwitchStatus? = null

    private val notificationService: NotificationApi by lazy { ApiClient.create(NotificationApi::class.java) }

    // Returns the cached status unless a refresh is requested or nothing is cached yet;
    // falls back to the cached status when the request fails.
    suspend fun getStatus(refresh: Boolean = false): NotificationSwitchStatus? {
        // A null cache forces a fetch even without refresh, so the first call always hits the
        // network.
        if (refresh || notificationSwitchStatus == null) {
            val bean = withContext(Dispatchers.IO) {
                runCatching {
                    // A failed request or a data of another type becomes null through runCatching.
                    notificationService.fetchSwitchStatus().data as NotificationSwitchStatus
                }.getOrNull()
            }
            if (bean != null) {
                // Writes the cache on the main thread, keeping updates off the IO thread.
                withContext(Dispatchers.Main) {
                    updateStatus(bean)
                }
            }
            return bean ?: notificationSwitchStatus
        }
        return notificationSwitchStatus
    }

    fun updateStatus(status: NotificationSwitchStatus) {
        // Stores a copy so later changes to the caller's var fields do not alter the cache.
        notificationSwitchStatus = status.copy()
    }
}
