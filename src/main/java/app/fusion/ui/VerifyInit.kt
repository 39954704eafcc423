/*
 * A process-wide flag kept in a singleton object; it starts as false.
 */
package app.fusion.ui

/** Whether the verify SDK has been created in this process (it is created once, on first use). */
internal object VerifyInit {
    var initialized = false
}
