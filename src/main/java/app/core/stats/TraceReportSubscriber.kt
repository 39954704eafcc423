/*
 * Handles upload results. A failure only clears the reporting flag, so the logs stay cached for a
 * later attempt. A success removes the uploaded entries, rewrites the trace file and then clears
 * the flag.
 */
package app.core.stats

import app.api.ApiResult
import app.api.DialogConfig
import com.galravan.mdlog.MDLog
import com.tellavo.framework.mvp.BaseSubscriber

internal class TraceReportSubscriber(
        private val logs: List<String>
) : BaseSubscriber<Any?>() {

    override fun onFailed(retCode: Int, retMessage: String?, config: DialogConfig?) {
        MDLog.e(TraceLogger.TRACE_TAG, "report trace failed ec:$retCode, em:$retMessage")
        TraceLogger.reporting.set(false)
    }

    override fun onSuccess(t: Any?) {
        // A result that is not an ApiResult throws ClassCastException here, before the cache is
        // touched.
        with(t as ApiResult<*>) {
            // removeAll drops every cached string equal to an uploaded one, including duplicates
            // that were tracked again during the upload.
            TraceLogger.cachedLogs.removeAll(logs)
            TraceLogger.saveCache(TraceLogger.logger)
            TraceLogger.isReporting().set(false)
        }
    }
}
