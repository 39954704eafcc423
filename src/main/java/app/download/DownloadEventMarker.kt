package app.download

/**
 * Marker type with no members.
 */
interface DownloadEventMarker
