package app.download

/**
 * Both cause and message are optional and may be null.
 */
class UnzipException(cause: Throwable? = null, msg: String? = null) : Exception(msg, cause)
