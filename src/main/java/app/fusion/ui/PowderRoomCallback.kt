/*
 * Task callbacks for the powder room: starting a task resets its panel, while success and failure
 * do nothing.
 */
package app.fusion.ui

import app.fusion.task.TaskCallbacks
import com.zenmerex.moxie.fusion.view.PowderRoomFragment

class PowderRoomCallback(private val fragment: PowderRoomFragment) : TaskCallbacks {
    override fun onStart() {
        PowderRoomFragment.onPanelReset(fragment)
    }

    override fun onSuccess() {
    }

    override fun onFailure() {
    }

}
