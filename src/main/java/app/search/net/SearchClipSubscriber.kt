/*
 * Hands one page of clip search results to a list view as CardItemModels with status shown; on a
 * refresh it also stores the user list and total count on the presenter.
 */
package app.search.net

import app.api.ApiResult
import com.tellavo.framework.base.BaseListContract
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.home.adapter.CardItemModel
import com.zenmerex.moxie.search.bean.SearchResultInfo
import com.zenmerex.moxie.search.presenter.SearchClipListPresenterImpl

class SearchClipSubscriber(private val refresh: Boolean, private val presenter: SearchClipListPresenterImpl, view: BaseListContract.View) : BaseSubscriber<Any>(view, refresh) {

    override fun onError(e: Throwable) {
        super.onError(e)
        presenter.view.onGetFailed(refresh, e)
    }

    override fun onSuccess(o: Any) {
        val t = o as ApiResult<SearchResultInfo>
        if (refresh) {
            presenter.userList = t.data!!.user
            // page2 takes totalCount only on a refresh, while page below grows on every page.
            presenter.page2 = t.data!!.totalCount
        }
        presenter.page += t.data!!.size
        presenter.view.onGetList(t.data.lists?.map {
            CardItemModel(it, showStatus = true)
        }
                ?: emptyList(), refresh, t.data.hasMore())
    }
}
