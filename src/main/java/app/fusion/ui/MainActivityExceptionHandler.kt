/*
 * Coroutine exception handler for the take-photo activity that shows a fixed error toast and logs
 * the stack trace under the activity's tag.
 */
package app.fusion.ui

import com.galravan.mdlog.MDLog
import com.zenmerex.moxie.fusion.view.MainTakePhotoActivity

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

class MainActivityExceptionHandler(
    key: CoroutineContext.Key<*>,
    private val activity: MainTakePhotoActivity,
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(
        context: CoroutineContext,
        exception: Throwable,
    ) {
        // The toast is shown before the log, and exceptions are not rethrown.
        activity.showToast("发生错误")
        MDLog.printErrStackTrace("MainTakePhotoActivity", exception)
    }
}
