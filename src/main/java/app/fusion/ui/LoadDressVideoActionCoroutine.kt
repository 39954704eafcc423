/*
 * Fetches the detail of a video action by action and clip ID and sets its data on the view model's
 * action LiveData. Any exception goes to the shared result handler and does not propagate.
 */
package app.fusion.ui

import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.fusion.view.DressVideoActionDetailViewModel

class LoadDressVideoActionCoroutine(val viewModel: DressVideoActionDetailViewModel, val actionId: String, val clipId: String) {
    suspend fun invoke() {
        try {
            viewModel.getActionLiveData().setValue(viewModel.getClipService().getVideoActionDetail(actionId, clipId).data)
        } catch (e: Exception) {
            BaseSubscriber.SimpleResultHandler.handleException(e)
        }
    }
}
