/*
 * Applies a page of comments to PersonShowListPresenterImpl. It updates total and offset and
 * passes PersonShowItemModel items to the view with the refresh flag.
 */
package app.usercenter.presenter

import app.api.ApiResult
import app.api.DialogConfig
import app.usercenter.view.PersonShowView
import com.tellavo.framework.bean.PageListBean
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.home.bean.Comment
import com.zenmerex.moxie.usercenter.adapter.PersonShowItemModel
import com.zenmerex.moxie.usercenter.presenter.PersonShowListPresenterImpl

class PersonShowListSubscriber(val presenter: PersonShowListPresenterImpl, val refresh: Boolean, view: PersonShowView) : BaseSubscriber<ApiResult<PageListBean<Comment>>>(view) {
    override fun onError(t: Throwable?) {
        super.onError(t)
        presenter.view.onGetFailed(refresh, t)
    }

    override fun onFailed(t: Int, msg: String?, config: DialogConfig?) {
        // Status 408 skips the base failure handling; all other statuses still get it.
        if (t != 408) {
            super.onFailed(t, msg, config)
        }
    }

    override fun onSuccess(result: ApiResult<PageListBean<Comment>>) {
        presenter.total = result.data!!.totalCount
        // The offset grows by the page size, for example 10 + 10 = 20, while total is replaced on
        // every page.
        presenter.offset = presenter.offset + result.data!!.size
        // A missing list becomes an empty one, so the view still gets the refresh flag and
        // hasMore.
        presenter.view.onGetList(result.data.lists?.map { PersonShowItemModel(it) }?: emptyList(), refresh, result.data.hasMore())
    }
}
