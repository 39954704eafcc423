/*
 * Restores trace logs that writeCachedLogsTask saved, by reading one object from the trace file
 * and appending its entries to TraceLogger.cachedLogs.
 */
package app.core.stats

import com.galravan.mdlog.MDLog
import java.io.FileInputStream
import java.io.IOException
import java.io.ObjectInputStream

internal suspend fun readCachedLogsTask() {
    try {
        ObjectInputStream(FileInputStream(TraceLogger.fileOf(TraceLogger.logger))).use {
            @Suppress("UNCHECKED_CAST")
            val cachedLogs = it.readObject() as? ArrayList<String>
            cachedLogs?.let {
                MDLog.i(TraceLogger.TRACE_TAG, "readCachedLog: $it")
                TraceLogger.cachedLogs.addAll(it)
            }
        }
    } catch (e: IOException) {
        MDLog.printErrStackTrace(TraceLogger.TRACE_TAG, e)
    } catch (e: ClassNotFoundException) {
        MDLog.printErrStackTrace(TraceLogger.TRACE_TAG, e)
    }
}
