/*
 * Forwards each message with a fixed "%s" pattern and the message as its only argument.
 */
package common.util

import com.galravan.mdlog.MDLog

/**
 * Debug log lines of the list screens, written through MDLog.
 */
object LogUtil {

    @JvmStatic
    fun log(tag: String, msg: String) {
        MDLog.d(tag, "%s", msg)
    }
}
