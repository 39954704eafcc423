/*
 * Declares the download lifecycle callbacks. Each one identifies a transfer by uniqueId, uri and
 * savedPath, and some also carry a size, percent or cause.
 */
package app.download

interface DownloadListenerMarker {
    fun onStartDownload(uniqueId: String, uri: String, savedPath: String, finalSize: Long)

    fun onProgress(uniqueId: String, uri: String, savedPath: String, percent: Int)

    fun onCancelled(uniqueId: String, uri: String, savedPath: String)

    fun onFailed(uniqueId: String, uri: String, savedPath: String, cause: Throwable?)

    fun onSuccess(uniqueId: String, uri: String, savedPath: String)
}
