/*
 * Starts each download on a lazily created DownloadUtil and sends its callbacks to this holder's
 * listeners through a new DownloadDispatcher.
 */
package app.download

import com.tellavo.framework.util.Cancellable

class DownloadManager2: ListenerHolder() {

    private val downloadUtil by lazy(DownloadUtilFactory)

    override fun download(uniqueId: String, url: String, savedPath: String): Cancellable? =
        downloadUtil.downloadAsync(url, savedPath, DownloadDispatcher(this, uniqueId, url, savedPath))
}
