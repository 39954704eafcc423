/*
 * Creates a new VideoHandleTask bound to the given scope on each invocation.
 */
package app.fusion.task

import kotlinx.coroutines.CoroutineScope

class ScopeFactory(private val scope: CoroutineScope) : () -> VideoHandleTask {
    override fun invoke(): VideoHandleTask {
        return VideoHandleTask(scope)
    }
}
