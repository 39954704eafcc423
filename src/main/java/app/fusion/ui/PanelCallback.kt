/*
 * Contract with two no-argument hooks, and implementers must define both.
 */
package app.fusion.ui

interface PanelCallback {
    fun onStart()

    fun onReset()
}
