/*
 * Receives queue actions, either plain ones or ones carrying an optional tag and data.
 */
package app.fusion.ui

interface QueueActionListener {
    fun onAction()
    fun onActionData(tag: String?, data: String)
}
