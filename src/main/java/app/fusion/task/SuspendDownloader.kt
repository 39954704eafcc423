/*
 * Turns callback-based and Rx work into suspend calls. downloadFile starts an async download and
 * hands the continuation to a listener, which has to resume it for the call to return. awaitTask
 * subscribes an observer that holds the continuation, and a dispose hook resumes it on disposal.
 * Each function keeps its handle in a Ref so that, on cancellation, the catch block can cancel the
 * download or dispose the subscription before rethrowing.
 */
package app.fusion.task

import com.tellavo.framework.util.DownloadUtil
import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.jvm.internal.Ref
import okhttp3.OkHttpClient

object SuspendDownloader {
    suspend fun downloadFile(
        downloader: DownloadUtil,
        url: String,
        destPath: String,
        client: OkHttpClient? = null,
    ): String {
        // Declared outside the suspend block so the catch block can reach it. It stays null if
        // cancellation arrives before downloadAsync returns, which is why the call is null-safe.
        val handleRef = Ref.ObjectRef<DownloadUtil.ProcessHandle?>()
        return try {
            suspendCancellableCoroutine { cont ->
                val listener = SafeDownloadListener(cont, destPath, handleRef)
                handleRef.element = if (client != null) {
                    downloader.downloadAsync(client, url, destPath, false, listener)
                } else {
                    downloader.downloadAsync(url, destPath, false, listener)
                }
            }
        } catch (cancel: CancellationException) {
            handleRef.element?.cancel(false)
            throw cancel
        }
    }

    suspend fun <T> awaitTask(scope: CoroutineScope, observable: Observable<T>) {
        // Passed to the observer, so disposal on cancellation works only once the observer has
        // filled it.
        val sourceRef = Ref.ObjectRef<Disposable>()
        try {
            suspendCancellableCoroutine<Unit> { cont ->
                observable
                    .doOnDispose(CancellationResumer(cont))
                    .subscribe(ResumeObserver(sourceRef, cont))
            }
        } catch (cancel: CancellationException) {
            sourceRef.element?.dispose()
            throw cancel
        }
    }

}
