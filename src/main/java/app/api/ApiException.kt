package app.api

import java.io.IOException

/**
 * A result the server answered with a failure code: [status] and [msg] as sent, [ecmd] the dialog
 * (and make error) that came with it.
 */
class ApiException @JvmOverloads constructor(
    val status: Int,
    val msg: String?,
    val ecmd: DialogConfig? = null,
    cause: Throwable? = null
) : IOException(msg, cause)
