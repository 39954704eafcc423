/*
 * Collects trace log strings in a synchronized in-memory list, saves that whole list to the trace
 * file after each change, and uploads batches through LogApi. track adds an entry and reports once
 * five entries are cached or when forceReport is set. A scheduled task also reports every three
 * minutes. The reporting flag lets only one upload run at a time; TraceReportSubscriber clears it
 * and, on success, removes the uploaded entries and saves the cache again.
 */
package app.core.stats

import app.fusion.api.LogApi
import app.util.CommonUtils
import com.galravan.mdlog.MDLog
import com.mm.mmutil.task.ThreadUtils
import coroutine.CoroutineHelper
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.asCoroutineDispatcher

object TraceLogger {

    internal const val TRACE_TAG = "MOXIE-TRACE"
    private const val CACHE_THRESHOLD = 5

    /**
     * Self-reference that is passed to fileOf and saveCache by the top-level tasks and the
     * subscriber.
     */
    internal val logger = TraceLogger
    private val traceApi: LogApi by lazy(TraceApiProvider)
    private val gson by lazy(GsonProvider)
    private val traceFile by lazy(TraceFileProvider)
    internal val cachedLogs = CommonUtils.newSynchronizedList<String>()
    internal val reporting = AtomicBoolean(false)
    // Reads and writes of the persisted cache run one at a time, in the order they are launched.
    private val cacheDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    init {
        MDLog.i(TRACE_TAG, "init")
        // Periodically flush whatever is cached, starting one minute after init.
        ThreadUtils.scheduleAtFixedRate(5, {
            MDLog.i(TRACE_TAG, "report at fixed rate")
            reportLogs()
        }, 1, 3, TimeUnit.MINUTES)
        // Launched during init, so the restore is queued on cacheDispatcher ahead of any write
        // that track queues afterwards.
        readCachedLogs()
    }

    @Synchronized
    fun readCachedLogs() {
        CoroutineHelper.launch(GlobalScope, cacheDispatcher) {
            readCachedLogsTask()
        }
    }

    @Synchronized
    fun reportLogs() {
        if (cachedLogs.isEmpty()) return
        // An upload already in flight means this call is skipped; the entries stay cached for the
        // next trigger.
        if (reporting.get()) return
        reporting.set(true)
        // Snapshot of the cache. Entries added while the upload runs stay in cachedLogs, and only
        // the snapshot is removed on success.
        val uploadLogList = ArrayList<String>()
        uploadLogList.addAll(cachedLogs)
        // A single entry is sent as-is, and several are sent as a JSON array of strings.
        val content: String = if (uploadLogList.size == 1) uploadLogList[0] else gson.toJson(uploadLogList)
        ThreadUtils.execute(5) {
            uploadLogs(content, uploadLogList)
        }
    }

    @Synchronized
    private fun writeCachedLogs() {
        CoroutineHelper.launch(GlobalScope, cacheDispatcher) {
            writeCachedLogsTask()
        }
    }

    private fun uploadLogs(content: String, uploadLogList: List<String>) {
        traceApi.trace(content).subscribe(TraceReportSubscriber(uploadLogList))
    }

    @Synchronized
    fun track(log: String, forceReport: Boolean) {
        MDLog.i(TRACE_TAG, "track: $log")
        cachedLogs.add(log)
        writeCachedLogs()
        // Reaching CACHE_THRESHOLD (5) cached entries triggers a report, even when forceReport is
        // false.
        if (forceReport || cachedLogs.size >= CACHE_THRESHOLD) {
            MDLog.i(TRACE_TAG, "report at track")
            reportLogs()
        }
    }

    internal fun fileOf(logger: TraceLogger) = logger.traceFile

    internal fun saveCache(logger: TraceLogger) = logger.writeCachedLogs()

    internal fun isReporting() = reporting
}
