/*
 * Removes a clip either through the server or on the device, depending on isLocal. For a remote
 * removal, the request from the clip service is handed to RemoveClipSubscriber along with the clip
 * id and list position. For a local removal, the entry is dropped through LocalBeautyFaceManager,
 * a ClipDeletedEvent is posted, and the view is told at once.
 */
package com.zenmerex.moxie.clip.presenter

import androidx.lifecycle.Lifecycle
import app.clip.event.ClipDeletedEvent
import app.clip.event.ClipStateView
import app.clip.provider.ClipApiProvider
import app.clip.provider.RemoveClipSubscriber
import com.tellavo.framework.mvp.BasePresenter
import com.zenmerex.moxie.clip.ClipRemovableContract
import com.zenmerex.moxie.fusion.manager.LocalBeautyFaceManager
import org.greenrobot.eventbus.EventBus

class RemoveClipPresenter(val view: ClipStateView, lifecycle: Lifecycle): BasePresenter(lifecycle), ClipRemovableContract.Presenter {
    /**
     * ClipApiProvider is used as the lazy initializer, so the service is created on first use.
     */
    private val clipService by lazy(ClipApiProvider)

    /**
     * position is passed through unchanged to the subscriber, event and view so each can locate
     * the list item.
     */
    fun removeClip(clipId: String, position: Int, isLocal: Boolean) {
        if (!isLocal) {
            subscribe(clipService.removeClip(clipId), RemoveClipSubscriber(this, clipId, position))
        } else {
            // Local clips are removed on the device without a server call
            LocalBeautyFaceManager.removeWithLocalTargetId(clipId)
            // Other event bus subscribers learn of the deletion here, and the view is then told
            // directly.
            EventBus.getDefault().post(ClipDeletedEvent(clipId, position, true))
            view.showClipState(true, clipId, position, true)
        }
    }
}
