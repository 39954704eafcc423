/*
 * Checked failure of FileVerifier's unzip calls, such as a missing zip file or output directory.
 */
package app.download

class UnzipException(msg: String? = null, cause: Throwable? = null) : Exception(msg, cause)
