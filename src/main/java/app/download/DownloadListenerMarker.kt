package app.download

/**
 * Marker type for objects held in ListenerHolder.listeners.
 */
interface DownloadListenerMarker
