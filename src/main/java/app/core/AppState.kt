/*
 * Holds one process-wide flag that splash player callbacks set to true.
 */
package app.core

internal object AppState {
    var splashFinished = false
}
