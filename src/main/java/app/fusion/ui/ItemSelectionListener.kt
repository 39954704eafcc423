/*
 * Callback pair reporting a tagged item added at, or removed from, a position.
 */
package app.fusion.ui

interface ItemSelectionListener {
    fun onItemAdded(tag: String, position: Int)
    fun onItemRemoved(tag: String, position: Int)
}
