/*
 * Declares six list event callbacks: four receive a position, and onStop and onReset take none.
 */
package app.core.ui.listeners

interface EventCallback {

    fun onChanged(position: Int)

    fun onScrolled(position: Int)

    fun onSelected(position: Int)

    fun onRetry(position: Int)

    fun onStop()

    fun onReset()

}
