package app.download

/**
 * Listeners are kept in registration order and may contain duplicates.
 */
abstract class ListenerHolder {
    val listeners = mutableListOf<DownloadListenerMarker>()
}
