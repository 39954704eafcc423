package app.fusion.ui

import app.fusion.task.TaskCallbacks
import com.zenmerex.moxie.fusion.view.FittingRoomFragment

class FittingRoomCallbackImpl(
    private val fragment: FittingRoomFragment,
) : TaskCallbacks {
    /**
     * Only the start event has an effect, returning from the panel; success and failure are
     * ignored.
     */
    override fun onStart() {
        fragment.onBackFromPanel()
    }

    override fun onSuccess() {
    }

    override fun onFailure() {
    }
}
