package app.notification.ui

import com.tellavo.framework.mvp.BaseSubscriber
import f.a.F

/**
 * Passes an exception to the shared result handler from inside a coroutine.
 */
internal class ReportExceptionCoroutine(
    private val exception: Exception
) : suspend (F) -> Unit {

    override suspend fun invoke(scope: F) {
        BaseSubscriber.SimpleResultHandler.handleException(exception)
    }

}
