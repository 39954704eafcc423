/*
 * Callbacks for enabled-state changes, dismissal and confirmation; OverflowDismissListener calls
 * onConfirmed.
 */
package app.fusion.ui

interface OverflowActionListener {
    fun onEnabledChange(enabled: Boolean)

    fun onDismiss()

    fun onConfirmed()
}
