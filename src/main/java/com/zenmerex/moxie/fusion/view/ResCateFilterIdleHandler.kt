package com.zenmerex.moxie.fusion.view

import android.os.MessageQueue
import app.download.ResourceDownloader

/** Reports the filter resource category once the main queue is idle, then unregisters itself. */
class ResCateFilterIdleHandler : MessageQueue.IdleHandler {

    override fun queueIdle(): Boolean {
        // Runs on the thread whose queue registered it.
        ResourceDownloader.startDownloads("res_cate_filter")
        // Returning false removes this handler after its first idle pass, so it reports only once
        // per registration.
        return false
    }

    companion object {
        @JvmField
        val FILTER_IDLE_HANDLER = ResCateFilterIdleHandler()
    }
}
