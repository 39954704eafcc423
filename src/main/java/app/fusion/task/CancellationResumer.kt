/*
 * Adapts an RxJava dispose callback to a coroutine: running the action fails the stored
 * continuation with java.util.concurrent's CancellationException.
 */
package app.fusion.task

import com.tellavo.framework.ext.safetyResumeWith
import io.reactivex.functions.Action
import kotlinx.coroutines.CancellableContinuation
import java.util.concurrent.CancellationException

/**
 * Runs when the awaited task is disposed: the waiting coroutine ends as cancelled.
 */
class CancellationResumer(private val continuation: CancellableContinuation<Unit>) : Action {
    override fun run() {
        continuation.safetyResumeWith(Result.failure(CancellationException()))
    }
}
