/*
 * Turns one download's DownloadUtil callbacks into calls on every listener of a DownloadManager2.
 * Each call is tagged with the resource id, uri and saved path captured when the dispatcher was
 * built. DownloadManager2 creates one dispatcher per download call. Each callback reads the
 * manager's listener list when it fires, so listeners added after the download starts still
 * receive later events.
 */
package app.download

import com.tellavo.framework.util.DownloadUtil

class DownloadDispatcher(
    private val manager: DownloadManager2,
    private val resourceId: String,
    private val uri: String,
    private val savedPath: String
) : DownloadUtil.OnDownloadListener {

    override fun onProgressUpdate(progress: Int) {
        // Each listener is cast to ResourceDownloader before it is called, and the progress value
        // is passed on unchanged as percent.
        manager.listeners.forEach { listener ->
            (listener as ResourceDownloader).onProgress(
                uniqueId = resourceId,
                uri = uri,
                savedPath = savedPath,
                percent = progress
            )
        }
    }

    /**
     * The totalSize reported by DownloadUtil is forwarded to listeners as finalSize.
     */
    override fun onStartDownload(totalSize: Long) {
        manager.listeners.forEach { listener ->
            (listener as ResourceDownloader).onStartDownload(
                uniqueId = resourceId,
                uri = uri,
                savedPath = savedPath,
                finalSize = totalSize
            )
        }
    }

    /**
     * The url argument is not read here; listeners get the uri that was stored when the dispatcher
     * was built.
     */
    override fun onCancel(url: String?) {
        manager.listeners.forEach { listener ->
            (listener as ResourceDownloader).onCancelled(
                uniqueId = resourceId,
                uri = uri,
                savedPath = savedPath
            )
        }
    }

    override fun onSuccess() {
        manager.listeners.forEach { listener ->
            (listener as ResourceDownloader).onSuccess(
                uniqueId = resourceId,
                uri = uri,
                savedPath = savedPath
            )
        }
    }

    /**
     * A null error is passed on to listeners as a null cause.
     */
    override fun onFailed(error: Throwable?) {
        manager.listeners.forEach { listener ->
            (listener as ResourceDownloader).onFailed(
                uniqueId = resourceId,
                uri = uri,
                savedPath = savedPath,
                cause = error
            )
        }
    }
}
