/*
 * Coroutine body that passes a caught exception to BaseSubscriber's SimpleResultHandler, reusing
 * the subscribers' error handling.
 */
package app.notification.ui

import com.tellavo.framework.mvp.BaseSubscriber
import kotlinx.coroutines.CoroutineScope

internal class ReportExceptionCoroutine(
    private val exception: Exception
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        BaseSubscriber.SimpleResultHandler.handleException(exception)
    }

}
