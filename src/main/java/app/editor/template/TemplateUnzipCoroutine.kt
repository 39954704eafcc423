/*
 * Unzips a downloaded template archive into its resource directory and then reports the outcome.
 * Unzip errors are only logged and reported, so the final cache check decides whether the download
 * succeeded. On success, the zip is deleted and the directory is sent to the pending download for
 * the URL. Otherwise, the listener receives a failure.
 */
package app.editor.template

import app.error.ErrorReporterHolder
import app.download.FileVerifier
import com.galravan.mdlog.MDLog
import com.tellavo.framework.util.MD5Util
import java.io.File

class TemplateUnzipCoroutine(
    private val resUrl: String,
    private val zipFile: File,
    private val templateResDir: File,
    private val listener: DownloadResultListener
) {

    suspend fun invoke() {
        runCatching {
            // The MD5 of the resource URL, not of the file, is passed to the unzip step.
            val resMd5 = MD5Util.encode(resUrl)
            FileVerifier.unzipAsync(zipFile, templateResDir, resMd5, false)
        }.onFailure {
            MDLog.printErrStackTrace("MOXIE-STATISTIC", it)
            ErrorReporterHolder.reporter?.reportException(it)
        }
        // Locking the manager object keeps the validity check and the notification atomic with
        // respect to other code that synchronizes on it.
        synchronized(TemplateResourceManager) {
            if (TemplateResourceManager.isCacheValid(templateResDir, resUrl)) {
                zipFile.delete()
                TemplateResourceManager.pendingDownloads[resUrl]?.onNext(templateResDir)
            } else {
                val decodeException = Exception("decode failed")
                listener.onFailed(decodeException)
            }
        }
    }
}
