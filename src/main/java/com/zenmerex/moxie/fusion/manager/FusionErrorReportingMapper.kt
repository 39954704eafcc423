/*
 * Turns any upstream Throwable into an Observable that only errors, so the caller receives a
 * FusionException rather than the raw failure.
 */
package com.zenmerex.moxie.fusion.manager

import com.galravan.mdlog.MDLog
import com.zenmerex.pep.R
import com.mm.rifle.Rifle
import app.device.AppStorage
import app.error.ErrorReporterHolder
import app.editor.template.FusionException
import io.reactivex.Observable
import io.reactivex.functions.Function
import retrofit2.HttpException

/**
 * Logs and reports a download failure, then replaces it with a FusionException.
 */
internal class FusionErrorReportingMapper(private val taskId: String) : Function<Throwable, Observable<*>> {

  override fun apply(t: Throwable): Observable<*> {
    // Wrapping the error with the task id makes the logged and reported stack trace name the task.
    val error = FusionTaskManager.DownloadFailedException(t, taskId)
    MDLog.printErrStackTrace("MOXIE-STATISTIC", error)
    // Rifle reporting happens only when an error reporter is registered, while logging always
    // happens.
    if (ErrorReporterHolder.reporter != null) {
      Rifle.reportException(error)
    }
    // HTTP failures keep their status, so a 404 gives code 404, and any other throwable gets the
    // fixed code 160203.
    val code = if (t is HttpException) {
      t.code()
    } else {
      160203
    }
    // Every code gets the same localized resource-fetch error text.
    val message = R.string.editor_common_resource_fetch_error
    return Observable.error<Any>(FusionException(code, AppStorage.getApplication().getString(message)))
  }
}
