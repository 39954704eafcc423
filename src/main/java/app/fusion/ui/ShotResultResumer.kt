/*
 * Bridges a RenderShotListener callback to a suspended coroutine: success resumes it with the
 * saved path, and failure resumes it with the reported exception or a generic one.
 */
package app.fusion.ui

import com.mm.mediasdk.filters.output.RenderShotListener
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class ShotResultResumer(private val continuation: Continuation<in String>) : RenderShotListener {
    override fun onShotResult(isSuccess: Boolean, path: String, error: Exception?) {
        if (isSuccess) {
            continuation.resume(path)
        } else {
            // A continuation can be resumed only once, so a second callback on the same instance
            // throws.
            continuation.resumeWithException(error ?: Exception("save failed"))
        }
    }
}
