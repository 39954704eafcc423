/*
 * Exception for failed ad loads, built from an integer code and optional message.
 */
package app.ad.fallback

class AdLoadException(code: Int, message: String? = null) : Exception(message)
