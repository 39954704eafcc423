/*
 * Resumes a suspended download coroutine from DownloadUtil callbacks. A failure resumes it with
 * the error, a cancel with a CancellationException, and success with the preset result path. Each
 * callback also clears the shared process handle.
 */
package app.fusion.task

import com.tellavo.framework.ext.safetyResumeWith
import com.tellavo.framework.util.DownloadUtil
import kotlinx.coroutines.CancellableContinuation
import kotlin.Result
import kotlin.jvm.internal.Ref
import java.util.concurrent.CancellationException

class SafeDownloadListener(
    private val continuation: CancellableContinuation<String>,
    private val resultPath: String,
    private val processHandle: Ref.ObjectRef<DownloadUtil.ProcessHandle?>
) : DownloadUtil.OnDownloadListenerAdapter() {
    override fun onFailed(e: Throwable?) {
        processHandle.element = null
        continuation.safetyResumeWith(
            Result.failure(
                e ?: Exception("failed")
            )
        )
    }

    override fun onCancel(s: String?) {
        processHandle.element = null
        continuation.safetyResumeWith(Result.failure(CancellationException()))
    }

    override fun onSuccess() {
        continuation.safetyResumeWith(
            Result.success(
                resultPath
            )
        )
        // On success the handle is cleared after resuming, while the failure paths clear it first.
        processHandle.element = null
    }
}
