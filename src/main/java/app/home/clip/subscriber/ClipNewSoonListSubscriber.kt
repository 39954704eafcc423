package app.home.clip.subscriber

import app.api.ApiResult
import app.api.DialogConfig
import app.home.contract.SwitchView2
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.home.adapter.ClipNewSoonItemModel
import com.zenmerex.moxie.home.bean.ClipNewSoonListBean
import com.zenmerex.moxie.home.presenter.ClipNewSoonListPresenter

/**
 * Loads the new-soon list and passes the switch state to the view after the list itself.
 */
class ClipNewSoonListSubscriber(private val presenter: ClipNewSoonListPresenter, private val isRefresh: Boolean, view: SwitchView2) : BaseSubscriber<ApiResult<ClipNewSoonListBean>>(view) {
    override fun onError(e: Throwable) {
        super.onError(e)
        presenter.view.onGetFailed(isRefresh, e)
    }

    override fun onFailed(code: Int, msg: String, config: DialogConfig?) {
        // 408: request timeout, not reported
        if (code != 408) {
            super.onFailed(code, msg, config)
        }
    }


    override fun onSuccess(result: ApiResult<ClipNewSoonListBean>) {
        val list = mutableListOf<ClipNewSoonItemModel>()
        // The page advances by this response's item count. The force unwrap throws when data is
        // null, so lists are never built in that case.
        presenter.page = presenter.page + result.data!!.size
        result.data?.lists?.forEach {
            list.add(ClipNewSoonItemModel(it))
        }
        // Null data or a missing hasMore value means there are no more pages.
        presenter.view.onGetList(list, isRefresh, result.data?.hasMore() ?: false)
        result.data?.switch?.let {
            // The switch goes to the view after onGetList, whose refresh clears the list's headers.
            presenter.view.onGetSwitch(it)
        }

    }
}
