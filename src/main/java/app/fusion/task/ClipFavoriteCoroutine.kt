/*
 * Collects or uncollects a clip through the view model's clip service, then announces the new
 * state and shows a toast. The request is awaited in the view model's scope. If the request fails,
 * the shared exception handler gets the error and the function stops before any event is posted.
 * An error while posting or toasting goes to the same handler.
 */
package app.fusion.task

import androidx.lifecycle.viewModelScope
import app.clip.event.ClipLikeStatusChangedEvent
import app.clip.ClipNotifier
import com.tellavo.framework.mvp.BaseSubscriber
import com.tellavo.framework.util.Toaster
import com.zenmerex.moxie.fusion.presenter.ClipCollectViewModel
import com.zenmerex.pep.R
import org.greenrobot.eventbus.EventBus

suspend fun ClipFavoriteCoroutine(
    flag: Boolean,
    viewModel: ClipCollectViewModel,
    clipId: String,
    clipType: Int
) {
    val clipService = viewModel.clipService

    // flag true collects and false uncollects; either call becomes an Observable so awaitTask can
    // wait on it.
    val apiTaskFlow = if (flag) {
        clipService.collectClip(clipId, clipType).toObservable()
    } else {
        clipService.uncollectClip(clipId, clipType).toObservable()
    }

    try {
        SuspendDownloader.awaitTask(viewModel.viewModelScope, apiTaskFlow)
    } catch (e: Exception) {
        BaseSubscriber.SimpleResultHandler.handleException(e)
        // Returning here stops the event, notifier and toast from reporting a change the server
        // did not make.
        return
    }

    try {
        EventBus.getDefault().post(
            ClipLikeStatusChangedEvent(clipId, clipType, flag)
        )
        ClipNotifier.notifyClipChanged(clipId, flag)

        Toaster.show(
            if (flag) {
                R.string.card_detail_favorite_success
            } else {
                R.string.card_detail_remove_favorite_success
            }
        )
    } catch (e: Exception) {
        BaseSubscriber.SimpleResultHandler.handleException(e)
    }
}
