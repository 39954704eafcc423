/*
 * Callbacks for selecting an item by an integer classify value, or for clearing the selection.
 */
package app.fusion.ui

interface ItemActionListener {
    fun onSelect(classify: Int)
    fun onClear()
}
