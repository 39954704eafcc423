/*
 * Task callbacks for the powder room: starting a task resets the fragment's panel, while success
 * and failure do nothing.
 */
package app.fusion.ui

import app.fusion.task.TaskCallbacks
import com.zenmerex.moxie.fusion.view.PowderRoomFragment

class PowderRoomListenerImpl(private val fragment: PowderRoomFragment) : TaskCallbacks {
    override fun onStart() {
        fragment.onPanelReset()
    }

    override fun onSuccess() {
    }

    override fun onFailure() {
    }
}
