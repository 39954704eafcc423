/*
 * Factory that builds a new VideoHandleTask bound to the given scope on every call.
 */
package app.fusion.task

import kotlinx.coroutines.CoroutineScope

class NewScopedCacheLambda(private val scope: CoroutineScope) : () -> VideoHandleTask {
    override fun invoke(): VideoHandleTask {
        return VideoHandleTask(scope)
    }
}
