package app.fusion.ui

import app.fusion.task.TaskCallbacks
import com.zenmerex.moxie.fusion.view.FittingRoomFragment

class FittingRoomCallbackImpl(
    private val fragment: FittingRoomFragment,
) : TaskCallbacks {
    /**
     * Only the start event (the loading view's cancel button) has an effect: it leaves the
     * processing state as a back press would; success and failure are ignored.
     */
    override fun onStart() {
        fragment.exitFitting()
    }

    override fun onSuccess() {
    }

    override fun onFailure() {
    }
}
