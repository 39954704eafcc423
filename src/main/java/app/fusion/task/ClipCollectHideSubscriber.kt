/*
 * Subscriber for a clip-collect request. On success it sets the presenter's view to loading and
 * reports the clip at path as changed with false. On failure it runs the base failure handling
 * first and then clears loading.
 */
package app.fusion.task

import app.api.ApiResult
import app.api.DialogConfig
import app.clip.ClipNotifier
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.fusion.presenter.ClipCollectPresenter

class ClipCollectHideSubscriber(
    private val presenter: ClipCollectPresenter,
    private val path: String
) : BaseSubscriber<ApiResult<*>>() {
    override fun onSuccess(response: ApiResult<*>) {
        presenter.view.setLoading(true)
        ClipNotifier.notifyClipChanged(path, false)
    }

    override fun onFailed(code: Int, msg: String?, dialogConfig: DialogConfig?) {
        super.onFailed(code, msg, dialogConfig)
        presenter.view.setLoading(false)
    }
}
