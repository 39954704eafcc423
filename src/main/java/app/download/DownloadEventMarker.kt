/*
 * Declares a one-method callback that reports a Throwable through onError.
 */
package app.download

interface DownloadEventMarker {
    fun onError(e: Throwable)
}
