/*
 * Waits for the fragment to reach at least STARTED. It then removes itself and launches a
 * re-detect task on the main dispatcher in the fragment's lifecycle scope. The task is cancelled
 * with that lifecycle.
 */
package com.zenmerex.moxie.fusion.view

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ReDetectInputObserver(private val fragment: PhotoEditFragmentV2): LifecycleEventObserver {

    override fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event) {
        // The fragment's own lifecycle is checked, not the owner that sent the event.
        if (this@ReDetectInputObserver.fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            // Removing first ensures later events cannot start a second task.
            this@ReDetectInputObserver.fragment.lifecycle.removeObserver(this@ReDetectInputObserver)
            val cb = this@ReDetectInputObserver.fragment.callback
            val srcStr = this@ReDetectInputObserver.fragment.fusionViewModel.sourcePath()
            // If the callback or source path is null, the observer is still removed, so there is
            // no retry.
            if (cb != null && srcStr != null) {
                this@ReDetectInputObserver.fragment.lifecycle.coroutineScope.launch(Dispatchers.Main) {
                    val task = ReDetectInputTask(srcStr, cb, this@ReDetectInputObserver.fragment)
                    task.run()
                }
            }
        }
    }
}
