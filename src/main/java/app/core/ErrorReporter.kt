/*
 * Handles thrown errors by printing the stack trace to MDLog. When ErrorReporterHolder has a
 * reporter, it also forwards the throwable to Rifle, then logs the throwable's message.
 */
package app.core

import app.error.ErrorReporterHolder
import app.error.RifleErrorReporter
import com.galravan.mdlog.MDLog
import com.tellavo.restring.ThrowableHandler
import com.mm.rifle.Rifle

internal object ErrorReporter : ThrowableHandler {
    override fun onThrow(throwable: Throwable?) {
        // A null throwable is ignored entirely.
        if (throwable != null) {
            MDLog.printErrStackTrace("APP-STATISTIC", throwable)
            val reporter = ErrorReporterHolder.reporter
            if (reporter != null) {
                reporter as RifleErrorReporter
                Rifle.reportException(throwable)
            }
            MDLog.e("APP", "---->>accept: ${throwable.message}", null)
        }
    }
}
