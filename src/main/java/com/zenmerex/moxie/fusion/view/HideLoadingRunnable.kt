/*
 * Run by GridInfoApplier to hide the fragment's loading state on the view's thread; it does
 * nothing if no callback is set.
 */
package com.zenmerex.moxie.fusion.view

class HideLoadingRunnable(val applier: GridInfoApplier) : Runnable {

    override fun run() {
        val statusCallback = applier.fragment.callback
        if (statusCallback != null) {
            statusCallback.setLoadingVisible(false)
        }
    }
}
