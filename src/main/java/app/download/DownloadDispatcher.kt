package app.download

import com.tellavo.framework.util.DownloadUtil

/**
 * Relays one download's DownloadUtil callbacks to every registered listener, tagged with this
 * download's resource id, uri and saved path.
 */
class DownloadDispatcher(
    private val manager: DownloadManager2,
    private val resourceId: String,
    private val uri: String,
    private val savedPath: String
) : DownloadUtil.OnDownloadListener {

    /**
     * Each listener is cast to ResourceDownloader, so any other DownloadListenerMarker in the list
     * throws ClassCastException.
     */
    override fun onProgressUpdate(progress: Int) {
        manager.listeners.forEach { listener ->
            (listener as ResourceDownloader).onProgress(
                resourceId = resourceId,
                uri = uri,
                savedPath = savedPath,
                progress = progress
            )
        }
    }

    override fun onStartDownload(totalSize: Long) {
        manager.listeners.forEach { listener ->
            (listener as ResourceDownloader).onStartDownload(
                resourceId = resourceId,
                uri = uri,
                savedPath = savedPath,
                totalSize = totalSize
            )
        }
    }

    /**
     * The url DownloadUtil reports is ignored; listeners get the uri this dispatcher was built
     * with.
     */
    override fun onCancel(url: String?) {
        manager.listeners.forEach { listener ->
            (listener as ResourceDownloader).onCancelled(
                resourceId = resourceId,
                uri = uri,
                savedPath = savedPath
            )
        }
    }

    override fun onSuccess() {
        manager.listeners.forEach { listener ->
            (listener as ResourceDownloader).onSuccess(
                resourceId = resourceId,
                uri = uri,
                savedPath = savedPath
            )
        }
    }

    /**
     * The error may be null and is passed on unchanged.
     */
    override fun onFailed(error: Throwable?) {
        manager.listeners.forEach { listener ->
            (listener as ResourceDownloader).onFailed(
                resourceId = resourceId,
                uri = uri,
                savedPath = savedPath,
                error = error
            )
        }
    }
}
