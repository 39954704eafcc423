/*
 * Subscriber for a clip-collect request. On success it makes the presenter's view visible and
 * reports the clip at path as changed with true. On failure it runs the base failure handling
 * first and then hides the view.
 */
package app.fusion.task

import app.api.ApiResult
import app.api.DialogConfig
import app.clip.ClipNotifier
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.fusion.presenter.ClipCollectPresenter

class ClipCollectShowSubscriber(
    private val presenter: ClipCollectPresenter,
    private val path: String
) : BaseSubscriber<ApiResult<*>>() {
    override fun onSuccess(response: ApiResult<*>) {
        presenter.view.setVisible(true)
        ClipNotifier.notifyClipChanged(path, true)
    }

    override fun onFailed(code: Int, msg: String?, dialogConfig: DialogConfig?) {
        super.onFailed(code, msg, dialogConfig)
        presenter.view.setVisible(false)
    }
}
