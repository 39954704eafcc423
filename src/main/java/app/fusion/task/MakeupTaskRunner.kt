/*
 * Runs a makeup task once its bin file has been downloaded. The executor gives the cache file for
 * the bin URL, and the helper downloads into that file's path. runMakeupTask then processes the
 * source image with that file, the params and the key point. The download must finish before the
 * task starts.
 */
package app.fusion.task

import android.net.Uri
import com.zenmerex.moxie.fusion.bean.KeyPoint
import com.zenmerex.moxie.fusion.bean.MakeupTaskParams
import com.mm.mediasdk.ImageInfo
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.CancellationException

class MakeupTaskRunner(
    private val downloader: MakeupTaskExecutor,
    private val binFileUrl: String,
    private val srcUri: Uri,
    private val imageInfo: ImageInfo,
    private val params: MakeupTaskParams,
    private val keyPoint: KeyPoint
) : suspend CoroutineScope.() -> MakeupTaskExecutor.MakeupResultInfo {

    override suspend fun invoke(scope: CoroutineScope): MakeupTaskExecutor.MakeupResultInfo {
        val cachedFile = downloader.getCachedFile(binFileUrl)
        // A failed download throws from here, so runMakeupTask is reached only when the download
        // call returns normally.
        kotlin.runCatching {
            DownloadHelper.download(
                util = downloader.getDownloadUtil(),
                url = binFileUrl,
                path = cachedFile.absolutePath
            )
        }.onFailure {
            // Cancellation passes through; any other download failure becomes a MakeupTaskException
            throw if(it is CancellationException) {
                // Rethrowing cancellation unchanged lets coroutine cancellation spread instead of
                // being reported as a task failure.
                it
            }else{
                MakeupTaskExecutor.MakeupTaskException()
            }
        }
        return downloader.runMakeupTask(
            srcUri,
            imageInfo,
            params,
            cachedFile,
            keyPoint
        )
    }
}
