/*
 * Bridges the media SDK's render-shot callback to a suspended coroutine, resuming it with the
 * saved path or with an error.
 */
package com.zenmerex.moxie.fusion.view

import com.mm.mediasdk.filters.output.RenderShotListener
import kotlin.coroutines.Continuation

class RenderShotResultListener(private val continuation: Continuation<String?>): RenderShotListener {
    override fun onShotResult(success: Boolean, savePath: String, e: Exception?) {
        val result = if (success) {
            Result.success(savePath)
        } else {
            // A failure that comes with no exception still resumes the coroutine as a failure,
            // using a plain Exception.
            Result.failure(e ?: Exception())
        }
        continuation.resumeWith(result)
    }

}
