package app.core

import app.download.DownloadEventMarker

/** 空实现的 [DownloadEventMarker]。 */
class EmptyActionCallback : DownloadEventMarker {
    /** Download errors are dropped: the downloader has already logged and reset the resource. */
    override fun onError(e: Throwable) {
    }
}
