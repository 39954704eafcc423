/*
 * Serializes a copy of TraceLogger.cachedLogs to the trace file, replacing its earlier contents;
 * an IOException is only logged.
 */
package app.core.stats

import com.galravan.mdlog.MDLog
import java.io.FileOutputStream
import java.io.IOException
import java.io.ObjectOutputStream

internal suspend fun writeCachedLogsTask() {
    try {
        // The copy keeps serialization from iterating the live list while other threads add or
        // remove entries.
        val cachedLogsClone = ArrayList(TraceLogger.cachedLogs)
        ObjectOutputStream(FileOutputStream(TraceLogger.fileOf(TraceLogger.logger))).use {
            MDLog.i(TraceLogger.TRACE_TAG, "writeCachedLog: $cachedLogsClone")
            it.writeObject(cachedLogsClone)
        }
    } catch (e: IOException) {
        MDLog.printErrStackTrace(TraceLogger.TRACE_TAG, e)
    }
}
