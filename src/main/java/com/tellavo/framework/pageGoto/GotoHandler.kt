/*
 * Dispatches page-jump strings. Each registered interceptor is asked first, and any one returning
 * true ends the call. Otherwise the string is parsed as a URI. When its scheme matches, the host
 * selects the first executor whose action equals it, and that executor receives the query
 * parameters as a map. An unmatched host shows an error toast, and other schemes are ignored.
 */
package com.tellavo.framework.pageGoto

import android.content.Context
import android.net.Uri
import android.text.TextUtils

import app.device.AppStorage

import com.tellavo.framework.R
import com.tellavo.framework.util.Toaster

object GotoHandler {
    private const val GOTO_SCHEME = "moxieapp"

    private val interceptors = arrayListOf<IGotoInterceptor>()
    private val gotoList: ArrayList<IGotoExecutor> = arrayListOf<IGotoExecutor>()

    /**
     * Appended without deduplication, so for a repeated action the earliest registered executor
     * wins.
     */
    fun addGotoList(list: List<IGotoExecutor>) {
        gotoList.addAll(list)
    }

    fun addInterceptor(list: List<IGotoInterceptor>) {
        interceptors.addAll(list)
    }

    fun executeGoto(context: Context, gotoString: String?) {
        if (TextUtils.isEmpty(gotoString)) return

        var isIntercept = false
        for (interceptor in interceptors) {
            if (interceptor.interceptor(gotoString!!)) {
                isIntercept = true
                break
            }
        }
        if (isIntercept) return

        val uri = Uri.parse(gotoString)
        if (TextUtils.equals(uri.scheme, GOTO_SCHEME)) {
            val action = uri.host
            var isExecute = false
            for (executor in gotoList) {
                if (TextUtils.equals(executor.action, action)) {
                    val params = mutableMapOf<String, String>()
                    uri.queryParameterNames.forEach { key ->
                        val value = uri.getQueryParameter(key)
                        // Empty values are dropped: for ?id=5&x= the executor gets {id=5}.
                        if (!TextUtils.isEmpty(value) && value != null) {
                            params[key] = value
                        }
                    }
                    executor.execute(context, params)
                    isExecute = true
                    break
                }
            }

            if (!isExecute) {
                Toaster.show(AppStorage.application.getString(R.string.goto_error), Toaster.LENGTH_SHORT)
            }
        }
    }

}
