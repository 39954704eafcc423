package app.core

import app.download.DownloadEventMarker

/** 空实现的 [DownloadEventMarker]。 */
class EmptyActionCallback : DownloadEventMarker {
}
