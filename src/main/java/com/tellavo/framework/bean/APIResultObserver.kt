/*
 * Observes APIResultState events and runs each event's callback at most once. When showLoading is
 * true, Loading shows a LoadingDialog on the current activity, and Success or Error dismisses it.
 * Error also passes through the shared exception handler before onError runs.
 */
package com.tellavo.framework.bean

import android.app.Activity

import androidx.lifecycle.Observer

import app.storage.lifecycle.LifecycleTracker

import com.tellavo.framework.mvp.BaseSubscriber
import com.tellavo.framework.view.LoadingDialog

class APIResultObserver<T>(
    private val onSuccess: (result: APIResultState.Success<T>) -> Unit,
    private val onLoading: ((result: APIResultState.Loading) -> Unit)? = null,
    private val onError: ((result: APIResultState.Error) -> Unit)? = null,
    private val showLoading: Boolean = true
) :
    Observer<APIResultState<T>> {
    /**
     * Created on the first Loading and reused for later events, so repeated Loading states show
     * the same dialog.
     */
    var dialog: LoadingDialog? = null
    override fun onChanged(event: APIResultState<T>?) {
        // contentIfNotHandled marks the state as handled, so a redelivered state is skipped here
        // and by any other observer; a null event is skipped too.
        event?.contentIfNotHandled?.let {
            when (it) {
                is APIResultState.Success<T> -> {
                    if (showLoading) {
                        hideLoading()
                    }
                    onSuccess(it)
                }
                is APIResultState.Loading -> {
                    if (showLoading) {
                        showLoading()
                    }
                    onLoading?.invoke(it)
                }
                is APIResultState.Error -> {
                    if (showLoading) {
                        hideLoading()
                    }
                    // Runs before onError, so the shared handling happens even when onError is
                    // null.
                    BaseSubscriber.SimpleResultHandler.handleException(it.exception)
                    onError?.invoke(it)
                }
                is APIResultState.None -> {

                }
            }
        }
    }

    private fun hideLoading() {
        if (dialog != null) {
            dialog?.dismiss()
        }
    }


    private fun showLoading() {
        val activity: Activity? =
            LifecycleTracker.getCurrentActivity()
        // No dialog is shown without a live activity, but onLoading still runs afterwards.
        if (activity == null || activity.isFinishing) {
            return
        }
        if (dialog == null) {
            dialog = LoadingDialog(activity)
        }
        dialog?.show()
    }
}
