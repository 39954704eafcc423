/*
 * Bridges a render-shot callback to a coroutine: success resumes it with the saved path, failure
 * with the reported error, or a generic exception when none is given.
 */
package app.fusion.ui

import com.mm.mediasdk.filters.output.RenderShotListener
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class RenderShotContinuation(private val continuation: Continuation<String>) : RenderShotListener {
    override fun onShotResult(success: Boolean, savePath: String, error: Exception?) {
        if (success) continuation.resume(savePath)
        else continuation.resumeWithException(error ?: Exception("save failed"))
    }
}
