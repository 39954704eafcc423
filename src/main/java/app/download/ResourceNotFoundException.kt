/*
 * Thrown by isDownloaded for an id not registered by init.
 */
package app.download

class ResourceNotFoundException : Exception()
