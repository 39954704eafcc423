/*
 * Wraps the util's blocking downloadSync in a suspend function that runs it on the IO dispatcher,
 * so a caller on the main thread is not blocked while the file is written.
 */
package app.fusion.task

import com.tellavo.framework.util.DownloadUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient

/**
 * Suspending download of a remote file into a local path, for the fusion tasks' result files.
 */
object DownloadHelper {

    /**
     * Downloads [url] to [path] on the IO dispatcher (through [client] when one is given, else the
     * util's own client) and returns [path]; a failed download throws.
     */
    suspend fun download(util: DownloadUtil, url: String, path: String, client: OkHttpClient? = null): String =
        withContext(Dispatchers.IO) {
            if (client != null) util.downloadSync(client, url, path, true) else util.downloadSync(url, path)
            path
        }
}
