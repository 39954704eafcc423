/*
 * Coroutine context element that handles uncaught exceptions by printing the stack trace, so they
 * are logged but not rethrown. It is registered under the key passed to its constructor.
 */
package app.cardpreview.callback

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class CoroutineErrorHandler(key: CoroutineContext.Key<*>) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        exception.printStackTrace()
    }
}
