/*
 * Turns a Throwable into a MakeFailedMsg, a Parcelable holding a code, title, description and
 * panel action that can travel in an Intent or Bundle. fromThrowable first walks the cause chain
 * to pick the throwable to report, then maps its type to a code. HTTP and API errors keep their
 * own codes, while known network, parsing and timeout failures get fixed codes in the 160000
 * range. Every branch closes the panel, except that an API error carrying its own makeError may
 * name another action.
 */
package com.zenmerex.moxie.fusion.view

import android.os.Parcelable

import app.api.ApiException
import app.api.action.PanelAction
import app.device.AppStorage
import app.editor.template.FusionException

import com.galravan.mdlog.MDLog
import com.google.gson.JsonParseException
import com.zenmerex.pep.R

import retrofit2.HttpException

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

import javax.net.ssl.SSLException

import kotlinx.android.parcel.Parcelize

@Parcelize
data class MakeFailedMsg(
    var code: Int,
    val title: String?,
    val desc: String?,
    val errorAction: PanelAction
) : Parcelable {
    companion object {
        /**
         * These types stop the cause walk, and subclasses match too because isAssignableFrom is
         * used. ConnectException and SocketTimeoutException are not listed, so they are mapped
         * below only when they end the chain.
         */
        private val interestExceptionTypeList = listOf(
            ApiException::class.java,
            UnknownHostException::class.java,
            HttpException::class.java,
            SSLException::class.java,
            TimeoutException::class.java,
            JsonParseException::class.java)

        fun fromThrowable(throwable: Throwable): MakeFailedMsg {
            // For example, a RuntimeException wrapping an UnknownHostException that wraps an
            // IOException stops at the UnknownHostException. If nothing matches, the walk ends on
            // the last cause, which is returned without being checked; a throwable with no cause
            // is returned as is.
            val interestThrowable = throwable.let {
                var from = it
                while (from.cause != from &&
                    from.cause != null) {
                    for (type in interestExceptionTypeList) {
                        if (type.isAssignableFrom(from.javaClass)) {
                            return@let from
                        }
                    }
                    from = from.cause!!
                }
                return@let from
            }
            // Default title for most branches; only the two timeout branches replace it.
            var errorMessage = AppStorage.application.getString(R.string.common_page_network_error)
            return when (interestThrowable) {
                is HttpException -> {
                    MakeFailedMsg(interestThrowable.code(), errorMessage, null, PanelAction.CLOSE_PANEL)
                }
                is ConnectException -> {
                    MakeFailedMsg(160006, errorMessage, null, PanelAction.CLOSE_PANEL)
                }
                is UnknownHostException -> {
                    MakeFailedMsg(160001, errorMessage, null, PanelAction.CLOSE_PANEL)
                }
                is javax.net.ssl.SSLException -> {
                    MakeFailedMsg(160002, errorMessage, null, PanelAction.CLOSE_PANEL)
                }
                is ApiException -> {
                    // The server's makeError is preferred when present, keeping its code, title
                    // and description, with CLOSE_PANEL when it names no action. Otherwise the
                    // exception's status and msg are used.
                    val errorInfo = interestThrowable.ecmd?.makeError.takeIf {
                        interestThrowable.ecmd != null &&
                                it != null
                    }?.let {
                        MakeFailedMsg(
                            it.code,
                            it.title,
                            it.desc,
                            it.getAction() ?: PanelAction.CLOSE_PANEL)
                    }
                    return errorInfo ?: MakeFailedMsg(interestThrowable.status, interestThrowable.msg, null, PanelAction.CLOSE_PANEL)
                }
                is JsonParseException -> {
                    // Unlike the other fixed codes, this title is a literal rather than a string
                    // resource.
                    MakeFailedMsg(160003, "Json parse error", null, PanelAction.CLOSE_PANEL)
                }
                is TimeoutException -> {
                    errorMessage = AppStorage.application.getString(R.string.task_timeout)
                    MakeFailedMsg(160004, errorMessage, null, PanelAction.CLOSE_PANEL)
                }
                is SocketTimeoutException -> {
                    errorMessage = AppStorage.application.getString(R.string.task_timeout)
                    MakeFailedMsg(160005, errorMessage, null, PanelAction.CLOSE_PANEL)
                }
                is FusionException -> MakeFailedMsg(interestThrowable.code, interestThrowable.message, null, PanelAction.CLOSE_PANEL)
                else -> {
                    // Anything unmapped is logged with its full trace and reported under 160000,
                    // using the message of the deepest cause, which can be null.
                    MDLog.printErrStackTrace("MOXIE", throwable)
                    var from = throwable
                    while (from.cause != from &&
                        from.cause != null) {
                        from = from.cause!!
                    }
                    return MakeFailedMsg(160000, from.message, null, PanelAction.CLOSE_PANEL)
                }
            }
        }
    }
}
