package app.download

import com.tellavo.framework.util.Cancellable

/**
 * Listeners are kept in registration order and may contain duplicates.
 */
abstract class ListenerHolder {
    val listeners = mutableListOf<DownloadListenerMarker>()

    /** Starts downloading [url] to [savedPath]; the listeners hear about it under [uniqueId]. */
    abstract fun download(uniqueId: String, url: String, savedPath: String): Cancellable?
}
