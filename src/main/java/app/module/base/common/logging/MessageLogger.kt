package app.module.base.common.logging

import com.galravan.mdlog.MDLog

/**
 * Logs messages that carry no tag of their own; they go through MDLog under one tag.
 */
object MessageLogger {

    private const val TAG = "MessageLogger"

    fun log(message: String) {
        MDLog.i(TAG, message)
    }

    fun d(message: String) {
        MDLog.d(TAG, message)
    }
}
