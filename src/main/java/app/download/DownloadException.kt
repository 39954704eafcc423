/*
 * Exception used to report a resource download or unzip failure.
 */
package app.download

class DownloadException(message: String, cause: Throwable?) : Exception(message, cause)
