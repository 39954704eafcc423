/*
 * Callback contract: a completion signal, plus a read step taking a setting string that may throw
 * IOException.
 */
package app.h5.callback

import java.io.IOException

interface WebLoadCallback {
    fun onComplete()

    @Throws(IOException::class)
    fun read(setting: String)
}
