/*
 * Handles the end of one template archive download: on failure or cancel it deletes the temp file
 * and removes and errors the subject waiting in TemplateResourceManager.pendingDownloads, and on
 * success it passes the file to TemplateUnzipCoroutine on a GlobalScope coroutine.
 */
package app.editor.template

import com.tellavo.framework.util.DownloadUtil
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File

class DownloadResultListener(
    private val url: String,
    private val tempFile: File,
    private val resDir: File
) : DownloadUtil.OnDownloadListenerAdapter() {

    override fun onFailed(e: Throwable?) {
        // Uses the same monitor as the @Synchronized downloadTemplateRes, so a new request cannot
        // observe a subject that is halfway through removal.
        synchronized(TemplateResourceManager) {
            tempFile.delete()
            TemplateResourceManager.pendingDownloads[url]?.let {
                TemplateResourceManager.pendingDownloads.remove(url)
                it.onError(e ?: Exception("failed with unknown reason"))
            }
        }
    }

    override fun onCancel(url: String?) {
        synchronized(TemplateResourceManager) {
            tempFile.delete()
            // Looks up the constructor's URL, not the callback argument.
            TemplateResourceManager.pendingDownloads[this.url]?.let {
                TemplateResourceManager.pendingDownloads.remove(this.url)
                it.onError(Exception("canceled"))
            }
        }
    }

    override fun onSuccess() {
        GlobalScope.launch {
            TemplateUnzipCoroutine(url, tempFile, resDir, this@DownloadResultListener).invoke()
        }
    }
}
