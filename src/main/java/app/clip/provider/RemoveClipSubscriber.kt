/*
 * Receives the outcome of a clip removal call. Success calls the presenter view's showClipState
 * with true, then posts a ClipDeletedEvent with the same clip id and position. Failure runs the
 * base handling first, then calls showClipState with false.
 */
package app.clip.provider

import app.api.ApiResult
import app.api.DialogConfig
import app.clip.event.ClipDeletedEvent
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.clip.presenter.RemoveClipPresenter
import org.greenrobot.eventbus.EventBus

class RemoveClipSubscriber(
    private val presenter: RemoveClipPresenter,
    private val clipId: String,
    private val position: Int
) : BaseSubscriber<ApiResult<Any?>?>() {
    override fun onSuccess(data: ApiResult<Any?>?) {
        presenter.view.showClipState(true, clipId, position, false)
        EventBus.getDefault().post(ClipDeletedEvent(clipId, position, false))
    }

    override fun onFailed(code: Int, msg: String?, dialog: DialogConfig?) {
        super.onFailed(code, msg, dialog)
        presenter.view.showClipState(false, clipId, position, false)
    }
}
