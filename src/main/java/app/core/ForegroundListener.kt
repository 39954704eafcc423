/*
 * Adds foreground and background callbacks to AppStateHolder's app state listener; implementers
 * supply both.
 */
package app.core

import app.storage.lifecycle.AppStateHolder

/** Told when the app comes to the foreground and when it leaves it. */
interface ForegroundListener : AppStateHolder.AppStateListener {
    fun onForeground()

    fun onBackground()
}
